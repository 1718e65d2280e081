/*
 * Builds OkHttp POST requests whose body is the given map, form-encoded, with entries in the map's
 * iteration order.
 */
package com.baidu.iov.dueros.activate.net;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public final class RequestFactory {
    private RequestFactory() {
    }

    /**
     * A POST of the params, form-encoded; null params give an empty form.
     */
    public static Request create(String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Entries with a null value are left out of the body rather than sent.
                if (param.getValue() != null) {
                    body.add(param.getKey(), param.getValue());
                }
            }
        }
        // A malformed URL string makes Request.Builder.url throw IllegalArgumentException.
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
