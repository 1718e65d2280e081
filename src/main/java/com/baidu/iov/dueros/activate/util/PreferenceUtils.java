/*
 * Wraps one private SharedPreferences file, named activate_preferences, with typed getters and
 * setters. Each call fetches the file through the given context. Every setter commits with apply:
 * it returns before the write reaches disk, while reads in this process see the new value at once.
 */
package com.baidu.iov.dueros.activate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public final class PreferenceUtils {
    private static final String FILE_NAME = "activate_preferences";

    private PreferenceUtils() {
    }

    private static SharedPreferences get(Context context) {
        // Android caches SharedPreferences by name, so repeated calls share one object rather than
        // reloading the file.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key stored under another type throws ClassCastException instead of returning
        // the default.
        return get(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
