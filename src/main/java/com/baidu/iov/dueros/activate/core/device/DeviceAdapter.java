package com.baidu.iov.dueros.activate.core.device;

import android.content.Context;

/**
 * Per-platform source of VIN and device id. init is called from DeviceManager.init.
 */
public abstract class DeviceAdapter {
    public abstract void init(Context context);

    public abstract String getVin();

    public abstract String getDeviceId();

    public abstract boolean isDeviceEncrypted();
}
