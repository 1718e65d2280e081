package com.baidu.iov.dueros.activate.http;

import java.util.Map;

/**
 * Request specification
 */
public interface RequestSpec {
    /**
     * Get request URL
     *
     * @return request url
     */
    String getUrl();

    /**
     * Handed to RequestFactory.create together with the URL on every execute.
     */
    Map<String, String> getParams();
}
