/*
 * Callbacks from NetStateChangeReceiver: onNetworkLost for NETWORK_NO, otherwise onNetworkChanged
 * with the new type.
 */
package com.baidu.iov.dueros.activate.receiver;

import com.baidu.iov.dueros.activate.util.NetworkType;

public interface NetStateObserver {
    void onNetworkLost();

    void onNetworkChanged(NetworkType networkType);
}
