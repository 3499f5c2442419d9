/* Stand-in for auraj's Mp3Encoder (com.obtalin.audio.Mp3Encoder): hands s16le PCM to LAME
 * (libmp3lame). The settings are kept until the first encode, which starts the encoder. Each call
 * returns the MP3 bytes written to the output array. */
#include <lame/lame.h>
#include "auraj.h"

typedef struct {
    lame_global_flags *lame;
    int started;
} Encoder;

static lame_global_flags *lame_of(JNIEnv *env, jobject self) {
    Encoder *e = ctx_get(env, self);
    return e == NULL ? NULL : e->lame;
}

static lame_global_flags *started(JNIEnv *env, jobject self) {
    Encoder *e = ctx_get(env, self);
    if (e == NULL) return NULL;
    if (!e->started) {
        lame_set_mode(e->lame, lame_get_num_channels(e->lame) == 1 ? MONO : JOINT_STEREO);
        if (lame_init_params(e->lame) < 0) return NULL;
        e->started = 1;
    }
    return e->lame;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Mp3Encoder_create(JNIEnv *env, jobject self) {
    Encoder *e = calloc(1, sizeof *e);
    e->lame = lame_init();
    ctx_set(env, self, e);
    return e->lame == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Mp3Encoder_close(JNIEnv *env, jobject self) {
    Encoder *e = ctx_get(env, self);
    if (e != NULL) {
        lame_close(e->lame);
        free(e);
        ctx_set(env, self, NULL);
    }
    return 0;
}

#define SETTER(name, call) \
    JNIEXPORT jint JNICALL Java_com_obtalin_audio_Mp3Encoder_##name(JNIEnv *env, jobject self, jint value) { \
        lame_global_flags *lame = lame_of(env, self); \
        return lame == NULL ? -1 : call(lame, value); \
    }
SETTER(setInputSamplerate, lame_set_in_samplerate)
SETTER(setChannels, lame_set_num_channels)
SETTER(setBitrate, lame_set_brate)

/* left and right hold n s16le samples each (right is ignored for mono). */
JNIEXPORT jint JNICALL Java_com_obtalin_audio_Mp3Encoder_encode(JNIEnv *env, jobject self, jbyteArray left, jbyteArray right, jint n, jbyteArray output) {
    lame_global_flags *lame = started(env, self);
    if (lame == NULL) return -1;
    int mono = lame_get_num_channels(lame) == 1;
    n = fit(env, left, mono ? n : fit(env, right, n, 2), 2);
    jbyte *l = (*env)->GetByteArrayElements(env, left, NULL);
    jbyte *r = mono ? l : (*env)->GetByteArrayElements(env, right, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);
    int size = lame_encode_buffer(lame, (short *) l, (short *) r, n, (unsigned char *) out,
                                  (*env)->GetArrayLength(env, output));
    if (!mono) (*env)->ReleaseByteArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, output, out, 0);
    return size;
}

/* input holds n frames of interleaved s16le samples. */
JNIEXPORT jint JNICALL Java_com_obtalin_audio_Mp3Encoder_encodeInterleaved(JNIEnv *env, jobject self, jbyteArray input, jint n, jbyteArray output) {
    lame_global_flags *lame = started(env, self);
    if (lame == NULL) return -1;
    int mono = lame_get_num_channels(lame) == 1;
    n = fit(env, input, n, mono ? 2 : 4);
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);
    int room = (*env)->GetArrayLength(env, output);
    int size = mono ? lame_encode_buffer(lame, (short *) in, (short *) in, n, (unsigned char *) out, room)
                    : lame_encode_buffer_interleaved(lame, (short *) in, n, (unsigned char *) out, room);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, output, out, 0);
    return size;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Mp3Encoder_flush(JNIEnv *env, jobject self, jbyteArray output) {
    lame_global_flags *lame = started(env, self);
    if (lame == NULL) return -1;
    jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);
    int size = lame_encode_flush(lame, (unsigned char *) out, (*env)->GetArrayLength(env, output));
    (*env)->ReleaseByteArrayElements(env, output, out, 0);
    return size;
}
