/*
 * Stand-in for the car platform's DeviceAPI, which is not to be had here: one per process, as
 * DeviceAPI.get hands it out. The open VIN and IHU id come from the unit's global settings
 * vehicle_vin and vehicle_ihu_id; unset, they are empty.
 */
package com.jallatec.sdk.device;

import android.content.Context;

import com.jallatec.sdk.device.daynightmode.IDayNightMode;
import com.jallatec.sdk.openapi.JallaTecApiClient;
import com.jallatec.xui.adaptapi.device.Device;

final class LocalDeviceAPI extends DeviceAPI {
    static final LocalDeviceAPI INSTANCE = new LocalDeviceAPI();

    private Context context;

    @Override
    public void init(Context context, JallaTecApiClient.Callback callback) {
        this.context = context.getApplicationContext();
        super.init(context, callback);
    }

    @Override
    public String getOpenVIN() {
        return Device.setting(context, "vehicle_vin");
    }

    @Override
    public String getOpenIHUID() {
        return Device.setting(context, "vehicle_ihu_id");
    }

    @Override
    public IDayNightMode getDayNightMode() {
        return null;
    }

    @Override
    public void attachJallatecIdWatcher(IJallatecIdWatcher watcher) {
    }

    @Override
    public void dettachJallatecIdWatcher() {
    }
}
