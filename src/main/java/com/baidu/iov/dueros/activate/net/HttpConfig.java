/*
 * Holds constants only; the private constructor means it is never instantiated.
 */
package com.baidu.iov.dueros.activate.net;

/**
 * Timeouts of the HTTP client, in seconds.
 */
public final class HttpConfig {
    public static final long CONNECT_TIMEOUT = 15;
    public static final long WRITE_TIMEOUT = 15;
    public static final long READ_TIMEOUT = 15;

    private HttpConfig() {
    }
}
