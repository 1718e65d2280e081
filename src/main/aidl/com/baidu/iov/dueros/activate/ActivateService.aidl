package com.baidu.iov.dueros.activate;

import com.baidu.iov.dueros.activate.ActivateListener;

// The activation service that client apps on the head unit bind.
interface ActivateService {
    void activate(String pkg, String cmd, String param, String data);

    void registerListener(String pkg, ActivateListener listener);

    void unregisterListener(ActivateListener listener);
}
