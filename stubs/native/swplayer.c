/* Stand-in for libswplayer (with SDL2, ffmpeg and librtmpaudio behind it), the live player of
 * org.libsdl.app.SDLActivity; none of them is in the tree. It renders nothing: it keeps which live
 * URL plays in which decoder slot (0..3) at which display position, and which slot is full-screen,
 * heard and followed for GPS, and reports to SDLActivity as the screen expects. nativeInit runs
 * the player loop on the calling (SDL) thread until nativeQuit: a slot that starts playing is
 * reported with sendMessage(COMMAND_DURATION_STATUS, 0, slot), or COMMAND_ERROR_STATUS (10 * 10 +
 * slot, stream-not-found) when its URL is no rtmp(s)://host/... URL; while not paused, each
 * playing slot reports COMMAND_DATA_CALLBACK every second. No stream is received, so no live GPS
 * packet is passed on. liveaudioopen runs a two-way voice session until liveaudioclose: it reports
 * the start (9) to cbJniCallBackLiveAudioResult, then asks it for data (8) every 64 ms (1024 bytes
 * of 8 kHz 16-bit mono); it returns the bytes liveaudiodataset handed over (-1 without URL). Without a surface there is
 * nothing to resize, present or free: changedWinSize, nativeFlipBuffers and nativeLowMemory do
 * nothing. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define SLOTS 4
enum { COMMAND_DURATION_STATUS = 9001, COMMAND_ERROR_STATUS = 9002, COMMAND_DATA_CALLBACK = 9005,
       AVERROR_STREAM_NOT_FOUND = -1381258232, AUDIO_DATA = 8, AUDIO_STARTED = 9 };

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static struct { char url[1024]; int playing, started, position; } slot[SLOTS];
static volatile int quit, paused, audio_quit;
static int full_slot = -1, audio_slot = -1, gps_slot = -1;
static long long audio_bytes;

static int valid_slot(int i) {
    return i >= 0 && i < SLOTS;
}

static void play(JNIEnv *env, jstring url, int i, int position) {
    if (!valid_slot(i)) return;
    const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
    pthread_mutex_lock(&mu);
    snprintf(slot[i].url, sizeof slot[i].url, "%s", u ? u : "");
    slot[i].playing = 1;
    slot[i].started = 0;
    slot[i].position = position;
    pthread_mutex_unlock(&mu);
    if (u) (*env)->ReleaseStringUTFChars(env, url, u);
}

static int playable(const char *url) {
    const char *host = strncmp(url, "rtmps://", 8) == 0 ? url + 8 : strncmp(url, "rtmp://", 7) == 0 ? url + 7 : NULL;
    return host && *host && *host != '/' && strchr(host, '/');
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_nativeInit(JNIEnv *env, jclass cls, jstring url) {
    jmethodID send = (*env)->GetStaticMethodID(env, cls, "sendMessage", "(III)Z");
    quit = 0;
    paused = 0;
    play(env, url, 0, 0);
    for (int tick = 0; !quit; tick++) {
        int report[SLOTS][3], n = 0;
        pthread_mutex_lock(&mu);
        for (int i = 0; i < SLOTS; i++) {
            if (!slot[i].playing) continue;
            if (!slot[i].started) {
                slot[i].started = 1;
                if (playable(slot[i].url)) report[n][0] = COMMAND_DURATION_STATUS, report[n][1] = 0, report[n++][2] = i;
                else report[n][0] = COMMAND_ERROR_STATUS, report[n][1] = 100 + i, report[n++][2] = AVERROR_STREAM_NOT_FOUND, slot[i].playing = 0;
            } else if (!paused && tick % 10 == 0) report[n][0] = COMMAND_DATA_CALLBACK, report[n][1] = 0, report[n++][2] = i;
        }
        pthread_mutex_unlock(&mu);
        for (int k = 0; k < n; k++) {
            (*env)->CallStaticBooleanMethod(env, cls, send, report[k][0], report[k][1], report[k][2]);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env), (*env)->ExceptionClear(env);
        }
        usleep(100000);
    }
    pthread_mutex_lock(&mu);
    memset(slot, 0, sizeof slot);
    full_slot = audio_slot = gps_slot = -1;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_nativeQuit(JNIEnv *env, jclass cls) {
    quit = 1;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_nativePause(JNIEnv *env, jclass cls) {
    paused = 1;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_nativeResume(JNIEnv *env, jclass cls) {
    paused = 0;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_nativeLowMemory(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_nativeFlipBuffers(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_changedWinSize(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_addAndPlay(JNIEnv *env, jobject thiz, jstring url, jint i, jint position) {
    play(env, url, i, position);
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_removePlay(JNIEnv *env, jobject thiz, jint i) {
    if (!valid_slot(i)) return;
    pthread_mutex_lock(&mu);
    slot[i].playing = 0;
    if (audio_slot == i) audio_slot = -1;
    if (gps_slot == i) gps_slot = -1;
    if (full_slot == i) full_slot = -1;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_quitPlay(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&mu);
    for (int i = 0; i < SLOTS; i++) slot[i].playing = 0;
    full_slot = audio_slot = gps_slot = -1;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_fullScreen(JNIEnv *env, jobject thiz, jint i) {
    pthread_mutex_lock(&mu);
    full_slot = valid_slot(i) && full_slot != i ? i : -1;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_changeDisplayPosition(JNIEnv *env, jobject thiz, jint i, jint position) {
    if (valid_slot(i)) slot[i].position = position;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_openAudio(JNIEnv *env, jobject thiz, jint i) {
    if (valid_slot(i)) audio_slot = i;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_closeAudio(JNIEnv *env, jobject thiz, jint i) {
    if (audio_slot == i) audio_slot = -1;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_gpsChannel(JNIEnv *env, jobject thiz, jint i) {
    if (valid_slot(i)) gps_slot = i;
}

JNIEXPORT jint JNICALL Java_org_libsdl_app_SDLActivity_liveaudioopen(JNIEnv *env, jobject thiz, jstring url) {
    jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "cbJniCallBackLiveAudioResult", "(II)I");
    if (url == NULL || (*env)->GetStringUTFLength(env, url) == 0) return -1;
    audio_quit = 0;
    audio_bytes = 0;
    for (int what = AUDIO_STARTED; !audio_quit; what = AUDIO_DATA) {
        (*env)->CallIntMethod(env, thiz, cb, what, 0);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env), (*env)->ExceptionClear(env);
        usleep(64000);
    }
    return (jint) audio_bytes;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_liveaudioclose(JNIEnv *env, jobject thiz) {
    audio_quit = 1;
}

JNIEXPORT void JNICALL Java_org_libsdl_app_SDLActivity_liveaudiodataset(JNIEnv *env, jobject thiz, jbyteArray data, jint size) {
    if (data != NULL && size > 0 && size <= (*env)->GetArrayLength(env, data)) audio_bytes += size;
}
