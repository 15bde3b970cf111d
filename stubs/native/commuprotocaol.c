/* Stand-in for libcommuprotocaol, the camera's native command channel (not in the tree), written
 * from its caller comb.commu.CommuConnector. It keeps one TCP connection to the camera and carries
 * the frames the Java side builds: start code 00 00 00 01, 2-byte timeout field, 2-byte command
 * type, 4-byte payload length, payload (big-endian). The camera answers a request with the same
 * type and echoes its timeout field; frames it sends on its own (status changes, upload results)
 * carry 0 there and go to cbJniCallBackCommuResult. The camera's port is the app's camera port
 * (comb.ctrl.WifiController.AP_STATIC_PORT): the stand-in camera serves this channel and its HTTP
 * side on one port. While the send loop is on (SendReceiveMode(1), the default), an idle channel
 * is kept alive with a get-time request every 5 s and reported lost (event 210) after 15 s of
 * silence outside a query (a query has its own timeout). */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <stdio.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <time.h>
#include <unistd.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <sys/socket.h>

#define HDR 12
#define MAXFRAME 65536
#define KEEPALIVE_MS 5000
#define SILENCE_MS 15000
enum { TYPE_STATUS = 1, TYPE_GETTIME = 2, ERR_CONNECTION_CLOSE = 207, ERR_CONNECTION_TIMEOUT = 210 };

static JavaVM *vm;
static jobject owner;                      /* the CommuConnector that opened the channel */
static volatile int sock = -1, link_up, closing;
static pthread_t reader;
static int reader_on;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER, send_mu = PTHREAD_MUTEX_INITIALIZER,
    query_mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv;
static int want_type = -1, raw_wait;       /* who waits for the next frame */
static unsigned char got[HDR + MAXFRAME];
static int got_len = -1;
static int cancel_flag, send_loop = 1, prev_state, event_seen;
static long long last_rx, last_tx;

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static unsigned be(const unsigned char *p, int n) {
    unsigned v = 0;
    while (n-- > 0) v = v << 8 | *p++;
    return v;
}

static int send_all(const unsigned char *b, int n) {
    int left = n;
    pthread_mutex_lock(&send_mu);
    while (left > 0 && sock >= 0) {
        ssize_t w = send(sock, b, left, MSG_NOSIGNAL);
        if (w < 0 && errno == EINTR) continue;
        if (w <= 0) break;
        b += w;
        left -= w;
    }
    last_tx = now_ms();
    pthread_mutex_unlock(&send_mu);
    return left == 0 ? n : -1;
}

static int recv_all(int fd, unsigned char *b, unsigned n) {
    while (n > 0) {
        ssize_t r = recv(fd, b, n, 0);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) return -1;
        b += r;
        n -= r;
    }
    return 0;
}

/* Waits (mu held) until the reader hands over a frame, a cancel, a lost link or the deadline. */
static int wait_frame(long long deadline) {
    while (got_len < 0 && !cancel_flag && link_up) {
        long long left = deadline - now_ms();
        if (left <= 0) return -100;
        struct timespec t;
        clock_gettime(CLOCK_MONOTONIC, &t);
        t.tv_sec += left / 1000;
        t.tv_nsec += (left % 1000) * 1000000;
        if (t.tv_nsec >= 1000000000) { t.tv_sec++; t.tv_nsec -= 1000000000; }
        pthread_cond_timedwait(&cv, &mu, &t);
    }
    return got_len >= 0 ? 0 : cancel_flag ? -300 : link_up ? -100 : -200;
}

static void callback(JNIEnv *env, jmethodID cb, int type, const unsigned char *frame, int len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) frame);
    (*env)->CallVoidMethod(env, owner, cb, type, len, a);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env), (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, a);
}

static void *read_loop(void *arg) {
    static unsigned char f[HDR + MAXFRAME];
    static const unsigned char ping[HDR] = {0, 0, 0, 1, 0x03, 0xE8, 0, TYPE_GETTIME, 0, 0, 0, 0};
    int fd = sock, lost = 0;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, owner), "cbJniCallBackCommuResult", "(II[B)V");
    while (!closing) {
        struct pollfd p = {fd, POLLIN, 0};
        if (poll(&p, 1, 500) == 0) {
            long long t = now_ms();
            if (send_loop && want_type < 0 && t - last_rx > SILENCE_MS) { lost = ERR_CONNECTION_TIMEOUT; break; }
            if (send_loop && want_type < 0 && t - last_tx >= KEEPALIVE_MS) send_all(ping, HDR);
            continue;
        }
        if (closing || recv_all(fd, f, HDR) < 0) { lost = ERR_CONNECTION_CLOSE; break; }
        unsigned len = be(f + 8, 4), keep = len > MAXFRAME ? MAXFRAME : len;
        if (recv_all(fd, f + HDR, keep) < 0) { lost = ERR_CONNECTION_CLOSE; break; }
        for (unsigned rest = len - keep; rest > 0;) { /* too long for any caller: drop the tail */
            unsigned char sink[4096];
            unsigned n = rest > sizeof sink ? sizeof sink : rest;
            if (recv_all(fd, sink, n) < 0) break;
            rest -= n;
        }
        int type = be(f + 6, 2), n = HDR + keep, forward = 0;
        pthread_mutex_lock(&mu);
        last_rx = now_ms();
        if ((be(f + 4, 2) != 0 && type == want_type) || raw_wait) {
            memcpy(got, f, n);
            got_len = n;
            want_type = -1;
            raw_wait = 0;
            pthread_cond_broadcast(&cv);
        } else if (be(f + 4, 2) == 0) {
            event_seen = 1;
            forward = 1;
            if (type == TYPE_STATUS && (keep == 2 || keep == 4)) {
                int state = be(f + HDR, keep);
                forward = state != prev_state;
                prev_state = state;
            }
        }
        pthread_mutex_unlock(&mu);
        if (forward) callback(env, cb, type, f, n);
    }
    pthread_mutex_lock(&mu);
    link_up = 0;
    pthread_cond_broadcast(&cv);
    pthread_mutex_unlock(&mu);
    if (!closing) callback(env, cb, lost, f, 0);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void close_channel(JNIEnv *env) {
    closing = 1;
    if (sock >= 0) shutdown(sock, SHUT_RDWR);
    if (reader_on) {
        if (pthread_equal(reader, pthread_self())) pthread_detach(reader);
        else pthread_join(reader, NULL);
        reader_on = 0;
    }
    pthread_mutex_lock(&send_mu);
    if (sock >= 0) close(sock);
    sock = -1;
    pthread_mutex_unlock(&send_mu);
    link_up = 0;
    if (owner) (*env)->DeleteGlobalRef(env, owner);
    owner = NULL;
    closing = 0;
}

static int camera_port(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "comb/ctrl/WifiController");
    jfieldID f = c ? (*env)->GetStaticFieldID(env, c, "AP_STATIC_PORT", "I") : NULL;
    if (!f) { (*env)->ExceptionClear(env); return -1; }
    return (*env)->GetStaticIntField(env, c, f);
}

static int dial(const char *host, int port) {
    char service[12];
    struct addrinfo hints = {0}, *ai;
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(host, service, &hints, &ai) != 0) return -1;
    int fd = socket(AF_INET, SOCK_STREAM, 0), ok = 0, one = 1, err = 0;
    socklen_t el = sizeof err;
    fcntl(fd, F_SETFL, O_NONBLOCK);
    if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) ok = 1;
    else if (errno == EINPROGRESS) {
        struct pollfd p = {fd, POLLOUT, 0};
        ok = poll(&p, 1, 5000) == 1 && getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &el) == 0 && err == 0;
    }
    freeaddrinfo(ai);
    if (!ok) { close(fd); return -1; }
    fcntl(fd, F_SETFL, 0);
    setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
    return fd;
}

jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    pthread_condattr_t a;
    vm = jvm;
    pthread_condattr_init(&a);
    pthread_condattr_setclock(&a, CLOCK_MONOTONIC);
    pthread_cond_init(&cv, &a);
    return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_comb_commu_CommuConnector_commuopen(JNIEnv *env, jobject thiz, jstring server) {
    close_channel(env);
    int port = camera_port(env);
    if (server == NULL || port <= 0) return -1;
    const char *host = (*env)->GetStringUTFChars(env, server, NULL);
    int fd = dial(host, port);
    (*env)->ReleaseStringUTFChars(env, server, host);
    if (fd < 0) return -1;
    owner = (*env)->NewGlobalRef(env, thiz);
    sock = fd;
    link_up = 1;
    send_loop = 1;
    want_type = -1;
    raw_wait = 0;
    last_rx = last_tx = now_ms();
    reader_on = pthread_create(&reader, NULL, read_loop, NULL) == 0;
    return reader_on ? 0 : -1;
}

JNIEXPORT void JNICALL Java_comb_commu_CommuConnector_commuclose(JNIEnv *env, jobject thiz) {
    close_channel(env);
}

JNIEXPORT jint JNICALL Java_comb_commu_CommuConnector_commuquery(JNIEnv *env, jobject thiz, jbyteArray pkt, jint size,
        jbyteArray resp, jbyteArray respSize, jint ms_command, jint timeout, jint saving, jint unsafety, jbyteArray date) {
    unsigned char req[HDR + MAXFRAME], lenBytes[4];
    if (size < HDR || size > (jint) sizeof req || size > (*env)->GetArrayLength(env, pkt)) return -200;
    (*env)->GetByteArrayRegion(env, pkt, 0, size, (jbyte *) req);
    pthread_mutex_lock(&query_mu);
    pthread_mutex_lock(&mu);
    int r = cancel_flag ? -300 : link_up ? 0 : -200;
    got_len = -1;
    want_type = r == 0 ? (int) be(req + 6, 2) : -1;
    pthread_mutex_unlock(&mu);
    if (r == 0 && send_all(req, size) < 0) r = -200;
    pthread_mutex_lock(&mu);
    if (r == 0) r = wait_frame(now_ms() + timeout);
    if (r == 0) {
        r = got_len;
        int room = (*env)->GetArrayLength(env, resp);
        (*env)->SetByteArrayRegion(env, resp, 0, r < room ? r : room, (const jbyte *) got);
        for (int i = 0; i < 4; i++) lenBytes[i] = (unsigned char) (r >> (24 - 8 * i));
        (*env)->SetByteArrayRegion(env, respSize, 0, 4, (const jbyte *) lenBytes);
    }
    want_type = -1;
    got_len = -1;
    pthread_mutex_unlock(&mu);
    pthread_mutex_unlock(&query_mu);
    return r;
}

JNIEXPORT jint JNICALL Java_comb_commu_CommuConnector_rawSend(JNIEnv *env, jobject thiz, jbyteArray data, jint len) {
    if (!link_up || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    int r = send_all((unsigned char *) b, len);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return r;
}

JNIEXPORT jint JNICALL Java_comb_commu_CommuConnector_rawReceive(JNIEnv *env, jobject thiz, jbyteArray buf, jint timeout) {
    pthread_mutex_lock(&mu);
    got_len = -1;
    raw_wait = 1;
    int r = wait_frame(now_ms() + timeout);
    if (r == 0) {
        int room = (*env)->GetArrayLength(env, buf);
        r = got_len < room ? got_len : room;
        (*env)->SetByteArrayRegion(env, buf, 0, r, (const jbyte *) got);
    }
    raw_wait = 0;
    got_len = -1;
    pthread_mutex_unlock(&mu);
    return r;
}

JNIEXPORT jint JNICALL Java_comb_commu_CommuConnector_commucancelquery(JNIEnv *env, jobject thiz, jint onoff) {
    pthread_mutex_lock(&mu);
    cancel_flag = onoff != 0;
    pthread_cond_broadcast(&cv);
    pthread_mutex_unlock(&mu);
    return 0;
}

JNIEXPORT jint JNICALL Java_comb_commu_CommuConnector_SendReceiveMode(JNIEnv *env, jobject thiz, jint ifnum) {
    pthread_mutex_lock(&mu);
    send_loop = ifnum != 0;
    last_rx = now_ms();
    pthread_mutex_unlock(&mu);
    return link_up ? 0 : -1;
}

JNIEXPORT void JNICALL Java_comb_commu_CommuConnector_resetPrevStateValue(JNIEnv *env, jobject thiz) {
    prev_state = 0;
}

JNIEXPORT jint JNICALL Java_comb_commu_CommuConnector_getCallbackEvent(JNIEnv *env, jobject thiz) {
    return event_seen;
}

JNIEXPORT void JNICALL Java_comb_commu_CommuConnector_clearCallbackEvent(JNIEnv *env, jobject thiz) {
    event_seen = 0;
}
