package com.jallatec.sdk.device;

import android.content.Context;

import com.jallatec.sdk.ECarXAPIBase;

/**
 * This defines system device api.
 */
public abstract class DeviceAPI extends ECarXAPIBase implements IDeviceAPI {

    /**
     * Get DeviceAPI instance.
     *
     * @param context The {@link Context} it runs in.
     * @return An instance of DeviceAPI
     */
    public static DeviceAPI get(Context context) {
        // Both factories return null as written, so callers must check before use.
        return null;
    }

    public static DeviceAPI createDeviceAPI(Context context) {
        return null;
    }
}
