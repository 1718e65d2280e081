/*
 * Encodes as one unbroken line but decodes with DEFAULT, which accepts line breaks, so it reads
 * both its own output and wrapped text.
 */
package com.baidu.iov.dueros.activate.util.crypto;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * @throws NullPointerException for a null text
     */
    public static byte[] decode(String text) {
        // Malformed input makes android.util.Base64 throw IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
