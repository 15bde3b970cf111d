/* Stand-in for the maker's crypto library (lib<maker>tools, not in the tree), written from its
 * callers: the crypto class in comb.android.etc encodes a camera Wi-Fi password of up to 32 bytes
 * into a 64-byte buffer that is stored as text, and decodes that text into a 32-byte buffer. The
 * cipher is its own, not the maker's: each byte is XORed with a keystream byte and with the
 * previous cipher byte, and the cipher bytes are written as upper-case hex (two characters a byte,
 * so 32 bytes fill 64). The text is padded with 0 bytes to fill the buffer, as the callers take a
 * stored value of more than 32 characters for an encoded one (CameraConnectionActivity.startWifiLogin)
 * and trim what they decode. decrypt reverses it, reading hex pairs up to the first non-hex character.
 * Both return the number of bytes written to result. */
#include <jni.h>

static unsigned char key(int i) {
    return (unsigned char) (0xA7 + i * 0x3D) ^ (unsigned char) (i * i);
}

static int hex(int c) {
    return c >= '0' && c <= '9' ? c - '0' : c >= 'A' && c <= 'F' ? c - 'A' + 10 : c >= 'a' && c <= 'f' ? c - 'a' + 10 : -1;
}

JNIEXPORT jint JNICALL Java_comb_android_etc_PittaCrypto_encrypt(JNIEnv *env, jobject thiz, jbyteArray text, jbyteArray result) {
    static const char digits[] = "0123456789ABCDEF";
    int n = (*env)->GetArrayLength(env, text), room = (*env)->GetArrayLength(env, result) / 2;
    unsigned char prev = 0x5A, in[256] = {0};
    jbyte out[512];
    if (room > (int) sizeof in) room = sizeof in;
    if (n > room) n = room;
    (*env)->GetByteArrayRegion(env, text, 0, n, (jbyte *) in);
    n = room;
    for (int i = 0; i < n; i++) {
        prev = in[i] ^ key(i) ^ prev;
        out[2 * i] = digits[prev >> 4];
        out[2 * i + 1] = digits[prev & 15];
    }
    (*env)->SetByteArrayRegion(env, result, 0, 2 * n, out);
    return 2 * n;
}

JNIEXPORT jint JNICALL Java_comb_android_etc_PittaCrypto_decrypt(JNIEnv *env, jobject thiz, jbyteArray text, jbyteArray result) {
    int len = (*env)->GetArrayLength(env, text), room = (*env)->GetArrayLength(env, result), n = 0;
    unsigned char prev = 0x5A, in[512];
    jbyte out[256];
    if (len > (int) sizeof in) len = sizeof in;
    (*env)->GetByteArrayRegion(env, text, 0, len, (jbyte *) in);
    for (; n < room && n < (int) sizeof out && 2 * n + 1 < len; n++) {
        int hi = hex(in[2 * n]), lo = hex(in[2 * n + 1]);
        if (hi < 0 || lo < 0) break;
        unsigned char c = (unsigned char) (hi << 4 | lo);
        out[n] = (jbyte) (c ^ key(n) ^ prev);
        prev = c;
    }
    (*env)->SetByteArrayRegion(env, result, 0, n, out);
    return n;
}
