/*
 * Loads the native library JniUtilLib when the class initializes and exposes two native string
 * methods.
 */
package com.baidu.iov.dueros.activate;

/**
 * JniUtil has native key implement
 */
public class JniUtil {
    static {
        System.loadLibrary("JniUtilLib");
    }
   
    public native static String getPassword();

    public native static String getRsaPubKey(String str);
}
