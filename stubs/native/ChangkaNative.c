/*
 * Stand-in for the native karaoke recorder engine "ChangkaNative" (JNI side of
 * com.belnonia.changka.JniInterface.NativeRecorder). No audio device is used.
 * - init(sampleRate, bufferSize, singType, songPath, outStem, workDir, vol) reads the accompaniment file and
 *   derives its length: WAV (data size / byte rate), MP4/M4A (mvhd duration), MP3 (first frame's bitrate,
 *   constant-bitrate estimate), anything else at 128 kbit/s. "" (a cappella) has no length.
 * - startRecord starts a position clock that advances in real time; pauseRecord toggles a pause.
 * - The output is <workDir><outStem>.wav, the take: 16-bit stereo PCM at the init sample rate, silent, as long
 *   as the take. Beside it the engine leaves the take's two sources, which the newer recording chain mixes
 *   itself: <workDir><outStem>_bgm.wav (the accompaniment as played) and <workDir><outStem>_mic_<n>.wav (the
 *   voice of the n-th startRecord since init), in the same format. stopRecord writes them; when the clock
 *   reaches the song length the engine writes them itself, then calls recordingFromNative(false) and
 *   recordFinish() (the Java side calls no stopRecord after the end of track).
 * - Callbacks into Java: recordingFromNative(boolean), recordFinish(), playerErrorCallbackFromNative(String)
 *   (the accompaniment cannot be opened, or the output cannot be written).
 * - Volume, mic level, pitch, EQ, headset, lead-vocal and effect setters only store their values.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t watcher;
static int watcherRunning, stopWatcher;
static jobject target;                     /* the NativeRecorder to call back */
static char outPath[4200], stemPath[4096];
static int sampleRate = 44100;
static long long songLengthMs, elapsedMs, runStartMs;
static int recording, paused, segment;

/* stored settings */
static float accompanyVolume, micLevel;
static int pitch, eqBass, eqMid, eqTreble, micPlugged, leadVocalOn, fxPreset, fxOn, fxValueA, fxValueB, fxType;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) { jvm = vm; return JNI_VERSION_1_6; }

static long long nowMs(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* position of the take in ms; caller holds lock */
static long long positionMs(void) {
    long long p = elapsedMs + (recording && !paused ? nowMs() - runStartMs : 0);
    return songLengthMs > 0 && p > songLengthMs ? songLengthMs : p;
}

static uint32_t be32(const unsigned char *b) { return (uint32_t) b[0] << 24 | b[1] << 16 | b[2] << 8 | b[3]; }
static uint32_t le32(const unsigned char *b) { return (uint32_t) b[3] << 24 | b[2] << 16 | b[1] << 8 | b[0]; }

static long long wavLength(FILE *f) {
    unsigned char h[8];
    uint32_t byteRate = 0;
    fseek(f, 12, SEEK_SET);
    while (fread(h, 1, 8, f) == 8) {
        uint32_t size = le32(h + 4);
        if (!memcmp(h, "fmt ", 4)) {
            unsigned char fmt[16];
            if (fread(fmt, 1, 16, f) != 16) return 0;
            byteRate = le32(fmt + 8);
            size -= 16;
        } else if (!memcmp(h, "data", 4)) {
            return byteRate ? (long long) size * 1000 / byteRate : 0;
        }
        fseek(f, size + (size & 1), SEEK_CUR);
    }
    return 0;
}

/* looks for moov/mvhd among the boxes in [start, end) */
static long long mp4Length(FILE *f, long start, long end) {
    unsigned char h[8], b[32];
    long pos = start;
    while (pos + 8 <= end) {
        fseek(f, pos, SEEK_SET);
        if (fread(h, 1, 8, f) != 8) return 0;
        long size = be32(h);
        if (size < 8) return 0;
        if (!memcmp(h + 4, "moov", 4)) return mp4Length(f, pos + 8, pos + size);
        if (!memcmp(h + 4, "mvhd", 4)) {
            if (fread(b, 1, 32, f) != 32) return 0;
            if (b[0] == 1) {   /* version 1: 64-bit times */
                uint32_t scale = be32(b + 20);
                uint64_t dur = (uint64_t) be32(b + 24) << 32 | be32(b + 28);
                return scale ? (long long) (dur * 1000 / scale) : 0;
            }
            uint32_t scale = be32(b + 12), dur = be32(b + 16);
            return scale ? (long long) dur * 1000 / scale : 0;
        }
        pos += size;
    }
    return 0;
}

static long long mp3Length(FILE *f, long fileSize) {
    static const int kbps[2][16] = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
                                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    unsigned char b[10];
    long offset = 0;
    fseek(f, 0, SEEK_SET);
    if (fread(b, 1, 10, f) == 10 && !memcmp(b, "ID3", 3))
        offset = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
    fseek(f, offset, SEEK_SET);
    int c, prev = 0, rate = 0;
    for (long i = offset; i < offset + 65536 && (c = fgetc(f)) != EOF; i++) {
        if (prev == 0xff && (c & 0xe0) == 0xe0 && (c & 0x06) == 0x02) {  /* sync, layer III */
            int c2 = fgetc(f);
            rate = kbps[(c & 0x18) == 0x18 ? 0 : 1][c2 >> 4];
            if (rate) { offset = i - 1; break; }
            ungetc(c2, f);
        }
        prev = c;
    }
    if (!rate) rate = 128;
    return (long long) (fileSize - offset) * 8 / rate;
}

static long long songLength(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    unsigned char h[12] = {0};
    long long ms;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    size_t n = fread(h, 1, 12, f);
    if (n == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4)) ms = wavLength(f);
    else if (n >= 8 && !memcmp(h + 4, "ftyp", 4)) ms = mp4Length(f, 0, size);
    else ms = mp3Length(f, size);
    fclose(f);
    return ms;
}

static void putLe32(unsigned char *b, uint32_t v) { b[0] = v; b[1] = v >> 8; b[2] = v >> 16; b[3] = v >> 24; }

/* writes the silent stereo 16-bit take of the given length; 0 on success */
static int writeWav(const char *path, long long ms) {
    uint32_t frames = (uint32_t) (ms * sampleRate / 1000), dataSize = frames * 4;
    unsigned char h[44] = "RIFF\0\0\0\0WAVEfmt \20\0\0\0\1\0\2\0\0\0\0\0\0\0\0\0\4\0\20\0data";
    putLe32(h + 4, 36 + dataSize);
    putLe32(h + 24, sampleRate);
    putLe32(h + 28, sampleRate * 4);
    putLe32(h + 40, dataSize);
    FILE *f = fopen(path, "wb");
    if (!f) return -1;
    static char zeros[65536];   /* stays zero */
    int ok = fwrite(h, 1, 44, f) == 44;
    for (uint32_t left = dataSize; ok && left > 0;) {
        uint32_t n = left < sizeof zeros ? left : sizeof zeros;
        ok = fwrite(zeros, 1, n, f) == n;
        left -= n;
    }
    return fclose(f) == 0 && ok ? 0 : -1;
}

static void callVoid(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    if (!obj) return;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m) {
        va_list args;
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, obj, m, args);
        va_end(args);
    }
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*env)->DeleteLocalRef(env, cls);
}

static void playerError(JNIEnv *env, jobject obj, const char *msg) {
    jstring s = (*env)->NewStringUTF(env, msg);
    callVoid(env, obj, "playerErrorCallbackFromNative", "(Ljava/lang/String;)V", s);
    (*env)->DeleteLocalRef(env, s);
}

/* ends the take: freezes the clock and writes the take and its sources; caller holds lock; returns 0 on success */
static int finishTake(void) {
    char path[4200];
    elapsedMs = positionMs();
    recording = 0;
    paused = 0;
    int failed = writeWav(outPath, elapsedMs);
    snprintf(path, sizeof path, "%s_bgm.wav", stemPath);
    failed |= writeWav(path, elapsedMs);
    snprintf(path, sizeof path, "%s_mic_%d.wav", stemPath, segment);
    return failed | writeWav(path, elapsedMs);
}

/* watches for the end of the accompaniment while recording */
static void *watch(void *arg) {
    JNIEnv *env;
    (*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
    for (;;) {
        pthread_mutex_lock(&lock);
        if (stopWatcher || !recording) { pthread_mutex_unlock(&lock); break; }
        if (songLengthMs > 0 && positionMs() >= songLengthMs) {
            int failed = finishTake();
            jobject obj = target ? (*env)->NewLocalRef(env, target) : NULL;
            pthread_mutex_unlock(&lock);
            if (failed) playerError(env, obj, "cannot write the recording");
            callVoid(env, obj, "recordingFromNative", "(Z)V", JNI_FALSE);
            callVoid(env, obj, "recordFinish", "()V");
            if (obj) (*env)->DeleteLocalRef(env, obj);
            break;
        }
        pthread_mutex_unlock(&lock);
        usleep(20000);
    }
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static void joinWatcher(void) {
    pthread_mutex_lock(&lock);
    int running = watcherRunning;
    stopWatcher = 1;
    watcherRunning = 0;
    pthread_mutex_unlock(&lock);
    if (running && pthread_equal(watcher, pthread_self())) pthread_detach(watcher);  /* called from a callback */
    else if (running) pthread_join(watcher, NULL);
}

static void setTarget(JNIEnv *env, jobject thiz) {
    if (target) (*env)->DeleteGlobalRef(env, target);
    target = (*env)->NewGlobalRef(env, thiz);
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_belnonia_changka_JniInterface_NativeRecorder_##name

FN(void, init)(JNIEnv *env, jobject thiz, jlong sr, jlong bufferSize, jint singType, jstring songPath,
               jstring outStem, jstring workDir, jfloat vol) {
    joinWatcher();
    const char *song = songPath ? (*env)->GetStringUTFChars(env, songPath, NULL) : NULL;
    const char *stem = outStem ? (*env)->GetStringUTFChars(env, outStem, NULL) : NULL;
    const char *dir = workDir ? (*env)->GetStringUTFChars(env, workDir, NULL) : NULL;
    long long len = song && *song ? songLength(song) : 0;
    pthread_mutex_lock(&lock);
    setTarget(env, thiz);
    sampleRate = sr > 0 ? (int) sr : 44100;
    snprintf(stemPath, sizeof stemPath, "%s%s", dir ? dir : "", stem ? stem : "");
    snprintf(outPath, sizeof outPath, "%s.wav", stemPath);
    segment = 0;
    songLengthMs = len > 0 ? len : 0;
    elapsedMs = 0;
    recording = paused = 0;
    accompanyVolume = vol;
    pthread_mutex_unlock(&lock);
    if (len < 0) {
        char msg[4200];
        snprintf(msg, sizeof msg, "cannot open %s", song);
        playerError(env, thiz, msg);
    }
    if (song) (*env)->ReleaseStringUTFChars(env, songPath, song);
    if (stem) (*env)->ReleaseStringUTFChars(env, outStem, stem);
    if (dir) (*env)->ReleaseStringUTFChars(env, workDir, dir);
}

FN(void, startRecord)(JNIEnv *env, jobject thiz) {
    joinWatcher();
    pthread_mutex_lock(&lock);
    setTarget(env, thiz);
    elapsedMs = 0;
    paused = 0;
    recording = 1;
    segment++;
    runStartMs = nowMs();
    stopWatcher = 0;
    watcherRunning = pthread_create(&watcher, NULL, watch, NULL) == 0;
    pthread_mutex_unlock(&lock);
    callVoid(env, thiz, "recordingFromNative", "(Z)V", JNI_TRUE);
}

FN(void, pauseRecord)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (recording) {
        if (paused) runStartMs = nowMs();
        else elapsedMs += nowMs() - runStartMs;
        paused = !paused;
    }
    pthread_mutex_unlock(&lock);
}

FN(void, stopRecord)(JNIEnv *env, jobject thiz) {
    joinWatcher();
    pthread_mutex_lock(&lock);
    int wasRecording = recording, failed = recording ? finishTake() : 0;
    pthread_mutex_unlock(&lock);
    if (failed) playerError(env, thiz, "cannot write the recording");
    if (wasRecording) callVoid(env, thiz, "recordingFromNative", "(Z)V", JNI_FALSE);
}

FN(void, cleanup)(JNIEnv *env, jobject thiz) {
    joinWatcher();
    pthread_mutex_lock(&lock);
    recording = paused = 0;
    elapsedMs = songLengthMs = 0;
    if (target) (*env)->DeleteGlobalRef(env, target);
    target = NULL;
    pthread_mutex_unlock(&lock);
}

FN(jlong, getSongLengthInMs)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    jlong v = songLengthMs;
    pthread_mutex_unlock(&lock);
    return v;
}

FN(jlong, getCurrentPosition)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    jlong v = positionMs();
    pthread_mutex_unlock(&lock);
    return v;
}

FN(void, changeVolume)(JNIEnv *env, jobject thiz, jfloat vol) { accompanyVolume = vol; }
FN(void, changeMicSoundLevel)(JNIEnv *env, jobject thiz, jfloat vol) { micLevel = vol; }
FN(void, toggleLeadVocalPlayer)(JNIEnv *env, jobject thiz) { leadVocalOn = !leadVocalOn; }
FN(void, setEQBands)(JNIEnv *env, jobject thiz, jint bass, jint mid, jint treble) {
    eqBass = bass; eqMid = mid; eqTreble = treble;
}
FN(void, setPitch)(JNIEnv *env, jobject thiz, jint p) { pitch = p; }
FN(void, setMicrophonePlugStatus)(JNIEnv *env, jobject thiz, jboolean on) { micPlugged = on; }
FN(void, onFxOff)(JNIEnv *env, jobject thiz) { fxOn = 0; }
FN(void, onFxOriginalSetting)(JNIEnv *env, jobject thiz) { fxPreset = 0; fxOn = 1; }
FN(void, onFxEffectMoyinGuaika)(JNIEnv *env, jobject thiz) { fxPreset = 1; fxOn = 1; }
FN(void, onFxEffectChangjiang)(JNIEnv *env, jobject thiz) { fxPreset = 2; fxOn = 1; }
FN(void, onFxEffectGeshou)(JNIEnv *env, jobject thiz) { fxPreset = 3; fxOn = 1; }
FN(void, onFxEffectGeshen)(JNIEnv *env, jobject thiz) { fxPreset = 4; fxOn = 1; }
FN(void, onNoneSelect)(JNIEnv *env, jobject thiz) { fxPreset = -1; }
FN(void, onFxValue)(JNIEnv *env, jobject thiz, jint a, jint b) { fxValueA = a; fxValueB = b; }
FN(void, onFxSelect)(JNIEnv *env, jobject thiz, jboolean isOpen, jint type) { fxOn = isOpen; fxType = type; }
