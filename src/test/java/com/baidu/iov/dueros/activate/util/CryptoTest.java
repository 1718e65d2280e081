/*
 * Checks three of the app's crypto helpers. The privacy choice is stored encrypted under its
 * preference key and read back. RSA output size is measured with a product's public key. Bad keys
 * must throw their own messages.
 */
package com.baidu.iov.dueros.activate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.iov.dueros.activate.JniUtil;
import com.baidu.iov.dueros.activate.TestSupport;
import com.baidu.iov.dueros.activate.core.ActivateManager;
import com.baidu.iov.dueros.activate.util.crypto.Base64Codec;
import com.baidu.iov.dueros.activate.util.crypto.RsaEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    @Test
    public void privacyChoiceIsStoredEncryptedAndReadBack() {
        ActivateManager manager = ActivateManager.getInstance();
        // No choice is stored in the fresh process state, so the answer is false.
        assertFalse(manager.isPrivacyClauseAgreed());
        manager.savePrivacyClauseAgreed(true);
        String stored = PreferenceUtils.getString(TestSupport.context(), "activate_is_agreest_privacy_clause", "");
        // The raw stored value must not show the choice in clear text.
        assertFalse(stored.contains("true"));
        assertTrue(manager.isPrivacyClauseAgreed());
        manager.savePrivacyClauseAgreed(false);
        assertFalse(manager.isPrivacyClauseAgreed());

        // A value the app did not encrypt reads as not agreed rather than throwing.
        PreferenceUtils.putString(TestSupport.context(), "activate_is_agreest_privacy_clause", "bm90IHZhbGlk");
        assertFalse(manager.isPrivacyClauseAgreed());
    }

    @Test
    public void rsaGivesOneBlockPer117Bytes() throws Exception {
        String key = JniUtil.getRsaPubKey("jili_lyc01");
        // 117 bytes fit one block of 128 bytes of output. 300 bytes need ceil(300 / 117) = 3
        // blocks, which is 384 bytes.
        assertEquals(128, Base64Codec.decode(RsaEncryption.encrypt(repeat(117), key)).length);
        assertEquals(3 * 128, Base64Codec.decode(RsaEncryption.encrypt(repeat(300), key)).length);
    }

    @Test
    public void badKeysFailWithParsePublicKeysMessage() {
        // A string that isn't a key and a null key give different messages.
        assertEquals("公钥非法", encryptFailure("bm90IGEga2V5"));
        assertEquals("公钥数据为空", encryptFailure(null));
    }

    private static String encryptFailure(String key) {
        try {
            RsaEncryption.encrypt("text", key);
            // Reached only if encrypt returns normally. fail() throws AssertionError, which is not
            // an Exception, so it escapes the catch below.
            fail();
            // Needed only because the compiler can't tell that fail() always throws.
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * ASCII 'x' characters, so the string's length in chars equals its length in bytes.
     */
    private static String repeat(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append('x');
        }
        return sb.toString();
    }
}
