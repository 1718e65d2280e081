/*
 * Provides one shared cached pool. Idle threads are reused, a new thread is made whenever all are
 * busy with no upper bound, and threads idle for sixty seconds end.
 */
package com.baidu.iov.dueros.activate.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor that the HTTP calls run on.
 */
public final class ThreadPoolManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
