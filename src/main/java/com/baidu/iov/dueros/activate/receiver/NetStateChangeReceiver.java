/*
 * Singleton connectivity receiver. Static register and unregister attach the single instance to a
 * context. Each CONNECTIVITY_ACTION broadcast is classified into a NetworkType and sent to the
 * registered observers. On any type other than NETWORK_NO, ActivateManager.init is re-run, so
 * activation is retried whenever the network comes back.
 */
package com.baidu.iov.dueros.activate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.baidu.iov.dueros.activate.core.ActivateManager;
import com.baidu.iov.dueros.activate.util.AppUtil;
import com.baidu.iov.dueros.activate.util.Logger;
import com.baidu.iov.dueros.activate.util.NetworkType;
import com.baidu.iov.dueros.activate.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {

    private static final String TAG = NetStateChangeReceiver.class
            .getSimpleName();

    /**
     * Lives on the singleton, so observers added through the static methods survive unregister and
     * register cycles.
     */
    private List<NetStateObserver> observers = new ArrayList<>();

    /**
     * Lets unregisterReceiver skip the platform call when nothing was registered; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private static boolean registered = false;

    /**
     * The holder class creates the instance on first use of register or the observer methods.
     */
    private static class InstanceHolder {
        private static final NetStateChangeReceiver instance
                = new NetStateChangeReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "action:" + (intent == null ? "" : intent.getAction()));
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals
                (intent.getAction())) {
            NetworkType type = NetworkUtil.getNetworkType(context);
            notifyObservers(type);
            if (type != NetworkType.NETWORK_NO) {
                Logger.d("network recover");
                // Runs on every connected broadcast, including repeats while already online.
                ActivateManager.getInstance().init(AppUtil.getContext());
            }
        }
    }

    public static void register(@NonNull Context context) {
        Logger.d(TAG, "registerReceiver");

        registered = true;
        IntentFilter filter = new IntentFilter(ConnectivityManager
                .CONNECTIVITY_ACTION);
        context.registerReceiver(InstanceHolder.instance, filter);
    }

    public static void unregisterReceiver(@NonNull Context context) {
        Logger.d(TAG, "unregisterReceiver");
        if (registered) {
            registered = false;
            context.unregisterReceiver(InstanceHolder.instance);
        }

    }

    public static void registerObserver(NetStateObserver networkStateObserver) {
        // Duplicate and null observers are ignored, so each observer is notified once per
        // broadcast.
        if (networkStateObserver != null && !InstanceHolder.instance
                .observers.contains
                (networkStateObserver)) {
            InstanceHolder.instance.observers.add(networkStateObserver);
        }
    }

    public static void unregisterObserver(NetStateObserver networkStateObserver) {
        Logger.d(TAG, "observer:" + networkStateObserver);
        if (networkStateObserver != null && InstanceHolder.instance
                .observers != null) {
            InstanceHolder.instance.observers.remove(networkStateObserver);
            Logger.d(TAG, "unregisterObserver success");
        }
    }

    private void notifyObservers(NetworkType type) {
        Logger.d(TAG, "networkType:" + type);
        // NETWORK_NO goes only to onNetworkLost; every other type goes to onNetworkChanged.
        if (type == NetworkType.NETWORK_NO) {
            for (NetStateObserver observer : observers) {
                observer.onNetworkLost();
            }
        } else {
            for (NetStateObserver observer : observers) {
                observer.onNetworkChanged(type);
            }
        }
    }

}
