/*
 * Stand-in for the native AAC encoder "aac-encoder" (JNI side of
 * com.belnonia.changka.utils.AacEncoder.AACEncoder: init / encode / uninit).
 * It writes a raw ADTS AAC-LC stream to the path given to init, one frame per 1024 PCM sample frames fed
 * (16-bit interleaved, the channel count given to init), so the stream has the length of the input.
 * The frames are valid but silent: each holds an empty (all-zero) spectrum, not the encoded audio.
 * uninit flushes the rest as one more frame (at least one frame is always written, as an encoder's flush
 * does) and closes the file.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static FILE *out;
static int channels = 2, freqIndex = 4;
static long pending;          /* PCM bytes fed since the last frame */
static long framesWritten;

/* raw_data_block with an empty spectrum: SCE (mono) or CPE with common window (stereo), then END */
static const unsigned char silentMono[] = {0x00, 0x00, 0x00, 0x07};
static const unsigned char silentStereo[] = {0x21, 0x00, 0x00, 0x00, 0x00, 0x1c};

static void writeFrame(void) {
    const unsigned char *payload = channels == 1 ? silentMono : silentStereo;
    int size = channels == 1 ? sizeof silentMono : sizeof silentStereo, len = 7 + size;
    unsigned char h[7];
    h[0] = 0xff;
    h[1] = 0xf1;                                      /* MPEG-4, layer 0, no CRC */
    h[2] = (1 << 6) | (freqIndex << 2) | ((channels >> 2) & 1);   /* profile LC */
    h[3] = ((channels & 3) << 6) | ((len >> 11) & 3);
    h[4] = (len >> 3) & 0xff;
    h[5] = ((len & 7) << 5) | 0x1f;                   /* buffer fullness 0x7ff (VBR) */
    h[6] = 0xfc;                                      /* one raw data block */
    fwrite(h, 1, 7, out);
    fwrite(payload, 1, size, out);
    framesWritten++;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_belnonia_changka_utils_AacEncoder_AACEncoder_##name

FN(void, init)(JNIEnv *env, jobject thiz, jint bitrate, jint ch, jint sampleRate, jint bits, jstring path) {
    static const int rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    if (out) fclose(out);
    channels = ch == 1 ? 1 : 2;
    freqIndex = 4;
    for (int i = 0; i < 13; i++)
        if (rates[i] == sampleRate) freqIndex = i;
    pending = framesWritten = 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    out = fopen(p, "wb");
    if (!out) fprintf(stderr, "aac-encoder: cannot open %s\n", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

FN(void, encode)(JNIEnv *env, jobject thiz, jbyteArray buffer) {
    if (!out || !buffer) return;
    pending += (*env)->GetArrayLength(env, buffer);
    for (long frameBytes = 1024L * 2 * channels; pending >= frameBytes; pending -= frameBytes) writeFrame();
}

FN(void, uninit)(JNIEnv *env, jobject thiz) {
    if (!out) return;
    if (pending > 0 || framesWritten == 0) writeFrame();
    fclose(out);
    out = NULL;
    pending = 0;
}
