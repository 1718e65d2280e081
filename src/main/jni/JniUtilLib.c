/*
 * JniUtilLib: the native half of com.baidu.iov.dueros.activate.JniUtil.
 * getPassword() gives the password that CryptoUtil keys the stored activation data with;
 * getRsaPubKey(productKey) gives the activation server's RSA-1024 public key (Base64 of the
 * X.509 encoding) for that product key, or null for a product key it has none for.
 */
#include <jni.h>
#include <string.h>

static const char *PASSWORD = "C5f99Quolz+LYTfFVs3RKdJc";

static const char *PRODUCT_KEY = "jili_lyc01";
static const char *RSA_PUB_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDF0N3mI2y2WWaRDdc0QVmsCn0fdWRvdYUISAXBDA2m59etRzH5kWO4"
        "pHtU4Y+GTgje2fz44UiydhWuXdaN9cRZt8efi1OEV2ZWTqNad2mi3Q2P8EioiVJQJbRpNfTkLipmw+JWBAs93wrsVtjV"
        "Abq1lUt7bN2uQov+BZLBrPCdHwIDAQAB";

JNIEXPORT jstring JNICALL
Java_com_baidu_iov_dueros_activate_JniUtil_getPassword(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, PASSWORD);
}

JNIEXPORT jstring JNICALL
Java_com_baidu_iov_dueros_activate_JniUtil_getRsaPubKey(JNIEnv *env, jclass clazz, jstring productKey) {
    if (productKey == NULL) {
        return NULL;
    }
    const char *key = (*env)->GetStringUTFChars(env, productKey, NULL);
    int known = strcmp(key, PRODUCT_KEY) == 0;
    (*env)->ReleaseStringUTFChars(env, productKey, key);
    return known ? (*env)->NewStringUTF(env, RSA_PUB_KEY) : NULL;
}
