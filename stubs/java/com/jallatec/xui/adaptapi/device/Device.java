/*
 * Stand-in for the car platform's device API (the head unit's VIN and id), which is not to be
 * had here. The values come from the unit's global settings vehicle_vin and vehicle_ihu_id;
 * unset, they are empty.
 */
package com.jallatec.xui.adaptapi.device;

import android.content.Context;
import android.provider.Settings;

public class Device {
    private final Context context;

    private Device(Context context) {
        this.context = context;
    }

    public static Device create(Context context) {
        return new Device(context);
    }

    public String getVin() {
        return setting(context, "vehicle_vin");
    }

    public String getIhuId() {
        return setting(context, "vehicle_ihu_id");
    }

    public static String setting(Context context, String name) {
        String value = Settings.Global.getString(context.getContentResolver(), name);
        return value == null ? "" : value;
    }
}
