/* Stand-in for libvideoerrorchecking, the maker's codec check run on a downloaded recording before
 * it plays (LocalFilePlayActivity, LocalFileExoPlayActivity; not in the tree). The callers show
 * only that 1 makes them call removeSPSS. This stand-in checks no codec data: it walks the file's
 * top-level MP4 boxes and returns 0 (no defect) when they start with ftyp, hold a moov and tile
 * the file exactly, -1 when the file can't be read or is no well-formed MP4. It never returns 1,
 * so removeSPSS is not provided. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int check(JNIEnv *env, jstring path) {
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    FILE *f = p ? fopen(p, "rb") : NULL;
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return -1;
    unsigned char h[16];
    long long at = 0, end;
    int boxes = 0, moov = 0, ok = 1;
    fseek(f, 0, SEEK_END);
    end = ftell(f);
    while (ok && at < end) {
        fseek(f, at, SEEK_SET);
        ok = fread(h, 1, 8, f) == 8;
        unsigned long long size = (unsigned long long) h[0] << 24 | h[1] << 16 | h[2] << 8 | h[3];
        if (ok && size == 1) {
            ok = fread(h + 8, 1, 8, f) == 8;
            size = 0;
            for (int i = 8; i < 16; i++) size = size << 8 | h[i];
        } else if (size == 0) size = end - at;
        ok = ok && size >= 8 && size <= (unsigned long long) (end - at) && (boxes++ > 0 || memcmp(h + 4, "ftyp", 4) == 0);
        moov |= ok && memcmp(h + 4, "moov", 4) == 0;
        at += size;
    }
    fclose(f);
    return ok && moov ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_comb_blackvuec_LocalFilePlayActivity_checkSPSS(JNIEnv *env, jobject thiz, jstring path) {
    return check(env, path);
}

JNIEXPORT jint JNICALL Java_comb_blackvuec_LocalFileExoPlayActivity_checkSPSS(JNIEnv *env, jobject thiz, jstring path) {
    return check(env, path);
}
