/* Stand-in for liblivejpegplayer, the camera's MJPEG live-view player (not in the tree), written
 * from its callers WifiLivePlayActivity and MotionDetectionRegionPreference. mjpegopen(url) opens
 * the camera's multipart MJPEG stream (http://[id:pw@]host[:port]/path[?query]; the credentials
 * are not sent) and returns 0, or -1 when it can't; a reader thread then hands every JPEG part to
 * cbJniCallBackJpegResult(101, size, bytes), after 100 once connected, and ends with 7 when the
 * camera closes the stream (8 bad URL, 9 unauthorized, 6 no connection, 1 unreadable stream).
 * Rendering is the callers' part. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

enum { MJCB_ERR_INVALID_DATA = 1, MJCB_ERR_NOT_CONNECTED = 6, MJCB_ERR_CONNECTION_CLOSE = 7,
       MJCB_ERR_INVALID_URL = 8, MJCB_ERR_UNAUTHORIZED = 9, MJCB_CONNECTED = 100, MJCB_JPEG_DATA = 101 };

static JavaVM *vm;
static jobject owner;
static jmethodID cb;
static FILE *in;
static volatile int sock = -1, closing;
static pthread_t reader;
static int reader_on;

static void report(JNIEnv *env, int type, const char *data, int len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) data);
    (*env)->CallVoidMethod(env, owner, cb, type, len, a);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env), (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, a);
}

/* One part: "--boundary", headers with Content-Length, blank line, the JPEG. */
static int next_part(char **jpeg) {
    char line[512];
    long len = -1;
    int in_headers = 0;
    while (fgets(line, sizeof line, in)) {
        if (!in_headers) { in_headers = strncmp(line, "--", 2) == 0; continue; }
        if (strncasecmp(line, "Content-Length:", 15) == 0) len = atol(line + 15);
        if (line[0] != '\r' && line[0] != '\n') continue;
        if (len <= 0 || len > (64 << 20) || !(*jpeg = malloc(len))) return -1;
        if (fread(*jpeg, 1, len, in) != (size_t) len) { free(*jpeg); return 0; }
        return (int) len;
    }
    return 0;
}

static void *read_loop(void *arg) {
    JNIEnv *env;
    int n = 0;
    char *jpeg;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    report(env, MJCB_CONNECTED, "", 0);
    while (!closing && (n = next_part(&jpeg)) > 0) {
        report(env, MJCB_JPEG_DATA, jpeg, n);
        free(jpeg);
    }
    if (!closing) report(env, n < 0 ? MJCB_ERR_INVALID_DATA : MJCB_ERR_CONNECTION_CLOSE, "", 0);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void close_stream(JNIEnv *env) {
    closing = 1;
    if (sock >= 0) shutdown(sock, SHUT_RDWR);
    if (reader_on) {
        if (pthread_equal(reader, pthread_self())) pthread_detach(reader);
        else pthread_join(reader, NULL);
        reader_on = 0;
    }
    if (in) fclose(in);
    in = NULL;
    sock = -1;
    if (owner) (*env)->DeleteGlobalRef(env, owner);
    owner = NULL;
    closing = 0;
}

static int open_stream(JNIEnv *env, jobject thiz, jstring jurl) {
    char url[1024], host[256], path[768], line[512], port[8] = "80";
    close_stream(env);
    owner = (*env)->NewGlobalRef(env, thiz);
    cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "cbJniCallBackJpegResult", "(II[B)V");
    const char *u = jurl ? (*env)->GetStringUTFChars(env, jurl, NULL) : NULL;
    snprintf(url, sizeof url, "%s", u ? u : "");
    if (u) (*env)->ReleaseStringUTFChars(env, jurl, u);
    char *h = strncmp(url, "http://", 7) == 0 ? url + 7 : NULL, *slash = h ? strchr(h, '/') : NULL;
    if (!slash) { report(env, MJCB_ERR_INVALID_URL, "", 0); return -1; }
    snprintf(path, sizeof path, "%.767s", slash);
    *slash = 0;
    if (strrchr(h, '@')) h = strrchr(h, '@') + 1;
    char *colon = strchr(h, ':');
    if (colon) { snprintf(port, sizeof port, "%.7s", colon + 1); *colon = 0; }
    snprintf(host, sizeof host, "%.255s", h);

    struct addrinfo hints = {0}, *ai = NULL;
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_STREAM;
    int fd = getaddrinfo(host, port, &hints, &ai) == 0 ? socket(AF_INET, SOCK_STREAM, 0) : -1;
    if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) { close(fd); fd = -1; }
    if (ai) freeaddrinfo(ai);
    if (fd < 0) { report(env, MJCB_ERR_NOT_CONNECTED, "", 0); return -1; }
    sock = fd;
    in = fdopen(fd, "r+");
    fprintf(in, "GET %s HTTP/1.1\r\nHost: %s:%s\r\nConnection: close\r\n\r\n", path, host, port);
    fflush(in);
    int status = fgets(line, sizeof line, in) ? atoi(line + 9) : 0;
    if (status != 200) {
        report(env, status == 401 ? MJCB_ERR_UNAUTHORIZED : MJCB_ERR_INVALID_URL, "", 0);
        close_stream(env);
        return -1;
    }
    reader_on = pthread_create(&reader, NULL, read_loop, NULL) == 0;
    return reader_on ? 0 : -1;
}

jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_comb_blackvuec_WifiLivePlayActivity_mjpegopen(JNIEnv *env, jobject thiz, jstring url) {
    return open_stream(env, thiz, url);
}

JNIEXPORT void JNICALL Java_comb_blackvuec_WifiLivePlayActivity_mjpegclose(JNIEnv *env, jobject thiz) {
    close_stream(env);
}

JNIEXPORT jint JNICALL Java_comb_gui_preference_MotionDetectionRegionPreference_mjpegopen(JNIEnv *env, jobject thiz, jstring url) {
    return open_stream(env, thiz, url);
}

JNIEXPORT void JNICALL Java_comb_gui_preference_MotionDetectionRegionPreference_mjpegclose(JNIEnv *env, jobject thiz) {
    close_stream(env);
}
