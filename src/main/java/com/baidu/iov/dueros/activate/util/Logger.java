/*
 * Every public method passes a priority and a tag to print; the one-argument forms use the tag
 * "Activate". Several names are aliases for the same priority: d, debug, debugWithTag and log all
 * log at DEBUG, and e and error log at ERROR. The level is one static field shared by all callers.
 * It starts at VERBOSE, so nothing is dropped until setLogLevel raises it.
 */
package com.baidu.iov.dueros.activate.util;

import android.util.Log;

/**
 * Logs through android.util.Log; messages below the level set by setLogLevel (one of Log's
 * priorities) are dropped.
 */
public final class Logger {
    private static final String TAG = "Activate";
    private static int logLevel = Log.VERBOSE;

    private Logger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        // Log priorities rise from VERBOSE to ASSERT. For example, a level of Log.WARN drops DEBUG
        // and INFO messages but keeps WARN and ERROR.
        if (priority >= logLevel) {
            // String.valueOf turns a null message into the text "null", so a null message is still
            // logged.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
