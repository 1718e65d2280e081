package com.baidu.iov.dueros.activate.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * In-memory cookie storage.
 */
final class InMemoryCookieJar implements CookieJar {
    private final ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
        // Cookies are keyed by host alone, and each response replaces that host's whole list
        // rather than adding to it.
        cookieStore.put(url.host(), list);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());
        final List<Cookie> ret;
        // Never returns null: a host with no saved cookies gets a new empty list.
        if (null == cookies) {
            ret = new ArrayList<>();
        } else {
            ret = cookies;
        }
        return ret;
    }
}
