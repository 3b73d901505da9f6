/*
 * Stand-in for the SDK's native library "ies" (System.loadLibrary in IESSDK.loadLib, which loads
 * it only for a host package other than com.selvirix and only when libies.so has the vendor
 * build's MD5, so this stand-in is never taken for the real one). Functions:
 * - IESSDK.getLincenceInfo: the real library decrypts a licence with the vendor's key, which this
 *   build has not got. The stand-in decrypts nothing and returns null, so every licence is refused
 *   as invalid; it never makes a licence pass.
 * - PolicyOperate.getEncrptContentByKey / getDecrptContentByKey (the policy kept on disk) and
 *   IESFile.getDecrptContent (key chains from the policy server): without the vendor's key the
 *   stand-in only Base64-encodes and -decodes, so what it writes is readable back by it alone and
 *   is not encrypted.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static int b64val(char c)
{
    const char *p = (c == 0) ? NULL : strchr(B64, c);
    return p ? (int) (p - B64) : -1;
}

static jstring encode(JNIEnv *env, jstring in)
{
    if (in == NULL) {
        return NULL;
    }
    const char *s = (*env)->GetStringUTFChars(env, in, NULL);
    size_t n = strlen(s);
    char *out = malloc(4 * ((n + 2) / 3) + 1);
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = (unsigned char) s[i] << 16;
        if (i + 1 < n) v |= (unsigned char) s[i + 1] << 8;
        if (i + 2 < n) v |= (unsigned char) s[i + 2];
        out[o++] = B64[(v >> 18) & 63];
        out[o++] = B64[(v >> 12) & 63];
        out[o++] = i + 1 < n ? B64[(v >> 6) & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    out[o] = 0;
    (*env)->ReleaseStringUTFChars(env, in, s);
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}

static jstring decode(JNIEnv *env, jstring in)
{
    if (in == NULL) {
        return NULL;
    }
    const char *s = (*env)->GetStringUTFChars(env, in, NULL);
    size_t n = strlen(s);
    char *out = malloc(n + 1);
    size_t o = 0;
    unsigned v = 0;
    int bits = 0;
    for (size_t i = 0; i < n; i++) {
        int d = b64val(s[i]);
        if (d < 0) {
            continue;
        }
        v = (v << 6) | (unsigned) d;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (char) ((v >> bits) & 0xff);
        }
    }
    out[o] = 0;
    (*env)->ReleaseStringUTFChars(env, in, s);
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL
Java_com_dravaria_IESSDK_getLincenceInfo(JNIEnv *env, jclass cls, jstring license)
{
    (void) env; (void) cls; (void) license;
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_dravaria_emo_PolicyOperate_getEncrptContentByKey(JNIEnv *env, jclass cls, jstring in)
{
    (void) cls;
    return encode(env, in);
}

JNIEXPORT jstring JNICALL
Java_com_dravaria_emo_PolicyOperate_getDecrptContentByKey(JNIEnv *env, jclass cls, jstring in)
{
    (void) cls;
    return decode(env, in);
}

JNIEXPORT jstring JNICALL
Java_com_dravaria_io_IESFile_getDecrptContent(JNIEnv *env, jclass cls, jstring in)
{
    (void) cls;
    return decode(env, in);
}
