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
        // One per process. createDeviceAPI returns null as written, so its callers must check.
        return LocalDeviceAPI.INSTANCE;
    }

    public static DeviceAPI createDeviceAPI(Context context) {
        return null;
    }
}
