/*
 * Encrypts and decrypts strings with one password. The key is the 32-byte SHA-256 digest of the
 * password's UTF-8 bytes, so AES-256 is used. Encrypted output carries its own IV, so decrypting
 * needs only the same password. Any failure, including a wrong password, damaged text or a null
 * password, returns null instead of throwing.
 */
package com.baidu.iov.dueros.activate.util;

import com.baidu.iov.dueros.activate.util.crypto.Base64Codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS#5) keyed from a password through SHA-256. Encrypting gives Base64 of the random
 * IV followed by the cipher text; decrypting turns that back into the text.
 */
public final class CryptoUtil {
    /**
     * The AES block size; on decryption the IV is taken from the first 16 bytes of the decoded
     * data.
     */
    private static final int IV_LENGTH = 16;

    private CryptoUtil() {
    }

    /**
     * @param mode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     * @return the result, or null for null text or a text that does not decrypt
     */
    public static String crypt(String text, String password, int mode) {
        if (text == null) {
            return null;
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Any mode other than ENCRYPT_MODE takes the decrypt path below.
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[IV_LENGTH];
                // A fresh random IV on each call means the same text and password encrypt
                // differently every time.
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, key, new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                // For example, a 5-byte text pads to one 16-byte block, so out is 32 bytes (IV
                // then cipher text), and its Base64 form is 44 characters.
                byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
                System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
                return Base64Codec.encode(out);
            }
            byte[] data = Base64Codec.decode(text);
            cipher.init(mode, key, new IvParameterSpec(data, 0, IV_LENGTH));
            // Decoded data shorter than 16 bytes makes the IV spec throw; that lands in the catch
            // and gives null.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.d("CryptoUtil", "crypt failed: " + e);
            return null;
        }
    }
}
