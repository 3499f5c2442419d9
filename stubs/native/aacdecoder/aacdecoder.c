/* Stand-in for the app's aacdecoder JNI library (com.obtalin.audio.AacSoftDecoder): decodes ADTS AAC
 * frames with libfaad into interleaved s16le PCM. The decoder starts on the first frame; every
 * error gives 0 bytes. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <neaacdec.h>

typedef struct {
    NeAACDecHandle faad;
    int started;
    unsigned long rate;
    unsigned char channels;
} Decoder;

static Decoder *of(jlong handle) {
    return (Decoder *) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL Java_com_obtalin_audio_AacSoftDecoder_create(JNIEnv *env, jclass c) {
    Decoder *d = calloc(1, sizeof *d);
    d->faad = NeAACDecOpen();
    NeAACDecConfigurationPtr config = NeAACDecGetCurrentConfiguration(d->faad);
    config->outputFormat = FAAD_FMT_16BIT;
    NeAACDecSetConfiguration(d->faad, config);
    return (jlong) (intptr_t) d;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_AacSoftDecoder_decode(JNIEnv *env, jclass c, jlong handle, jbyteArray data, jint len, jbyteArray buffer) {
    Decoder *d = of(handle);
    int room = (*env)->GetArrayLength(env, buffer);
    if (d == NULL || len <= 0 || len > (*env)->GetArrayLength(env, data)) return 0;
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    if (!d->started && NeAACDecInit(d->faad, (unsigned char *) in, len, &d->rate, &d->channels) >= 0) {
        d->started = 1;
    }
    int size = 0;
    if (d->started) {
        NeAACDecFrameInfo info;
        void *pcm = NeAACDecDecode(d->faad, &info, (unsigned char *) in, len);
        if (pcm != NULL && info.error == 0) {
            size = (int) info.samples * 2 < room ? (int) info.samples * 2 : room;
            (*env)->SetByteArrayRegion(env, buffer, 0, size, pcm);
            d->channels = info.channels;
            d->rate = info.samplerate;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    return size;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_AacSoftDecoder_getChannel(JNIEnv *env, jclass c, jlong handle) {
    return handle == 0 ? 0 : of(handle)->channels;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_AacSoftDecoder_getSamplerate(JNIEnv *env, jclass c, jlong handle) {
    return handle == 0 ? 0 : (jint) of(handle)->rate;
}

JNIEXPORT void JNICALL Java_com_obtalin_audio_AacSoftDecoder_close(JNIEnv *env, jclass c, jlong handle) {
    if (handle != 0) {
        NeAACDecClose(of(handle)->faad);
        free(of(handle));
    }
}
