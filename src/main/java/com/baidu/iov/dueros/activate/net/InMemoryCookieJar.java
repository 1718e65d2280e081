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
        // Cookies are keyed by host alone. A response's cookie replaces the saved one of the same
        // name, domain and path; the host's other cookies stay.
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie saved : loadForRequest(url)) {
            boolean replaced = false;
            for (Cookie cookie : list) {
                replaced |= cookie.name().equals(saved.name()) && cookie.domain().equals(saved.domain())
                        && cookie.path().equals(saved.path());
            }
            if (!replaced) {
                cookies.add(saved);
            }
        }
        cookies.addAll(list);
        cookieStore.put(url.host(), cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());
        final List<Cookie> ret;
        // Never returns null: a host with no saved cookies gets a new empty list. Expired cookies
        // are left out.
        if (null == cookies) {
            ret = new ArrayList<>();
        } else {
            ret = new ArrayList<>();
            for (Cookie cookie : cookies) {
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    ret.add(cookie);
                }
            }
        }
        return ret;
    }
}
