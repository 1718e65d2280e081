/*
 * Has five values, with NETWORK_NO meaning nothing is connected; produced by
 * NetworkUtil.getNetworkType.
 */
package com.baidu.iov.dueros.activate.util;

/**
 * The kind of the active network; its name() is sent as the request's "net".
 */
public enum NetworkType {
    NETWORK_NO,
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN
}
