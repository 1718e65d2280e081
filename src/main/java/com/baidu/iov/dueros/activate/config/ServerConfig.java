/*
 * Reads the server URL from resources on every call, through the context AppUtil holds, so
 * AppUtil.init must have run first.
 */
package com.baidu.iov.dueros.activate.config;

import com.baidu.iov.dueros.activate.R;
import com.baidu.iov.dueros.activate.util.AppUtil;

public final class ServerConfig {
    private ServerConfig() {
    }

    /**
     * The activation server's base URL, the string resource server_url.
     */
    public static String getUrl() {
        return AppUtil.getContext().getString(R.string.server_url);
    }
}
