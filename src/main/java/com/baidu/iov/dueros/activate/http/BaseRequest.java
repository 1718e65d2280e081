/*
 * Base for each activation request. A subclass supplies the URL and parameters, and execute sends
 * them through HttpManager with this object as the ResultCallback.
 */
package com.baidu.iov.dueros.activate.http;

import com.baidu.iov.dueros.activate.net.HttpManager;
import com.baidu.iov.dueros.activate.network.callback.ResultCallback;
import com.baidu.iov.dueros.activate.util.Logger;

import java.util.List;

public abstract class BaseRequest implements ResultCallback, RequestSpec {
    private String url;

    public void execute() {
        this.url = getUrl();
        if (isValid()) {
            HttpManager.execute(this.url, getParams(), this);
        } else {
            onFailure(url, "invalid request");
        }
    }

    /**
     * Subclasses override this to veto sending; returning false makes execute call onFailure at
     * once, on the caller's thread.
     */
    protected boolean isValid() {
        return true;
    }

    @Override
    public void onHeaders(String url, List<String> headers) {
    }

    @Override
    public void onCancel(String url) {
        Logger.warn("network", getClass().getSimpleName() + " canceled!");
    }
}
