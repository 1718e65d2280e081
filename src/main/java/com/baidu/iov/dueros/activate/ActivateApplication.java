/*
 * Runs once when the process starts and sets up the app's shared helpers in order. It stores the
 * instance, gives AppUtil the application context and starts a location lookup. It then starts the
 * client command manager and registers the network-state receiver. Finally it sets the log level
 * to errors only and starts the device manager with the vehicle's product key.
 */
package com.baidu.iov.dueros.activate;

import android.app.Application;
import android.util.Log;

import com.baidu.iov.dueros.activate.config.LocationHelper;
import com.baidu.iov.dueros.activate.config.VehicleConfig;
import com.baidu.iov.dueros.activate.core.DeviceManager;
import com.baidu.iov.dueros.activate.receiver.NetStateChangeReceiver;
import com.baidu.iov.dueros.activate.sdk.ActivateCommandManager;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;

public class ActivateApplication extends Application {
    public static boolean initialized = false;
    private static final String TAG = ActivateApplication.class.getSimpleName();

    private static ActivateApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The static instance is assigned before any module starts, so it is set for the whole of
        // initModules.
        initModules();
    }

    void initModules() {
        AppUtil.init(getApplicationContext());
        LocationHelper.getInstance().locate(getApplicationContext());

        // Starts the client service and listens to the client apps' commands; the core
        // ActivateManager that the activities query is started by the network receiver.
        ActivateCommandManager.getInstance().init(getApplicationContext());
        NetStateChangeReceiver.register(this);

        Logger.setLogLevel(Log.ERROR);
        DeviceManager.INSTANCE.init(this, VehicleConfig.getProductKey());
    }
}
