/*
 * Reads VIN and device id from a Device created from the application context on every call. init
 * does nothing, and the device id is reported as not encrypted.
 */
package com.baidu.iov.dueros.activate.core.device;

import android.content.Context;

import com.baidu.iov.dueros.activate.util.AppUtil;
import com.jallatec.xui.adaptapi.device.Device;

public class XuiAdapter extends DeviceAdapter {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getVin() {
        Device device = Device.create(AppUtil.getContext());
        return device.getVin();
    }

    @Override
    public String getDeviceId() {
        Device device = Device.create(AppUtil.getContext());
        return device.getIhuId();
    }

    @Override
    public boolean isDeviceEncrypted() {
        return false;
    }
}
