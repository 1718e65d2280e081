/*
 * Receives a request's outcome; HttpManager calls these on the main thread, onHeaders before the
 * final result.
 */
package com.baidu.iov.dueros.activate.network.callback;

import java.util.List;

/**
 *  Http request callback
 */
public interface ResultCallback {

    void onFailure(String url, String info);

    void onSuccess(String url, int code, String response);

    void onCancel(String url);

    void onHeaders(String url, List<String> headers);

}
