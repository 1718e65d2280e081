/*
 * Encrypts text with an RSA public key given as Base64 text. parsePublicKey decodes the string
 * into an X.509 key. encrypt then runs PKCS#1 v1.5 RSA over the plaintext bytes block by block,
 * joins the cipher blocks and returns them Base64-encoded.
 */
package com.baidu.iov.dueros.activate.util.crypto;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密算法
 *
 */

public final class RsaEncryption {

    public static String encrypt(String plaintext, String publicKeyString) throws Exception {

        // Initialize the cipher for encryption:
        final PublicKey publicKey = parsePublicKey(publicKeyString);

        final Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // Encrypt:
        final byte[] plaintextBytes = plaintext.getBytes();
        int inputLen = plaintextBytes.length;
        int offSet = 0;
        byte[] cache;
        int i = 0;

        // 对数据分段加密
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (inputLen - offSet > 0) {
            // Each pass takes at most 117 bytes, the PKCS#1 v1.5 limit for a 128-byte modulus (128
            // minus 11 bytes of padding). For example, 250 bytes go as 117, 117 and 16, giving
            // three cipher blocks.
            if (inputLen - offSet > 117) {
                cache = encryptCipher.doFinal(plaintextBytes, offSet, 117);
            } else {
                cache = encryptCipher.doFinal(plaintextBytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count rather than incremented, so after
            // block i it is i*117.
            offSet = i * 117;
        }
        byte[] encodedBytes = out.toByteArray();
        out.close();
        // Each cipher block is as long as the key's modulus, so a receiver can split the decoded
        // bytes back into blocks at that size.
        return Base64Codec.encode(encodedBytes);
    }


    /**
     * 解析公钥对象
     *
     * @param publicKeyString 公钥字符串
     * @return 公钥对象
     * @throws Exception e
     */
    public static PublicKey parsePublicKey(String publicKeyString) throws Exception {
        // Each checked failure is rethrown as a plain Exception with a short Chinese message,
        // losing the original cause. A NullPointerException from decoding or building the spec is
        // reported as empty key data.
        try {
            final byte[] publicKeyBytesBase64Decoded = Base64Codec.decode(publicKeyString);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytesBase64Decoded);
            return keyFactory.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }
}
