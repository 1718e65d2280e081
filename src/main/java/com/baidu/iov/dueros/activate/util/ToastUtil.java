/*
 * Shows short toasts on AppUtil's application context through a single instance. AppUtil.init must
 * have run first, and show must be called on a thread with a Looper, normally the main one.
 */
package com.baidu.iov.dueros.activate.util;

import android.widget.Toast;

public final class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void show(String message) {
        Toast.makeText(AppUtil.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
