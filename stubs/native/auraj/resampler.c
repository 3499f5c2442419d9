/* Stand-in for auraj's Resampler (com.obtalin.audio.Resampler): converts interleaved float PCM from
 * one rate to another with libsamplerate and holds the output until it is received. offer,
 * available and receive count values (frames times channels). */
#include <string.h>
#include <samplerate.h>
#include "auraj.h"

typedef struct {
    SRC_STATE *src;
    int channels;
    double ratio;
    float *out;
    long used, size; /* values held, values room */
} Resampler;

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Resampler_create(JNIEnv *env, jobject self, jint inRate, jint outRate, jint channels) {
    int error;
    Resampler *r = calloc(1, sizeof *r);
    r->channels = channels < 1 ? 1 : channels;
    r->ratio = inRate > 0 ? (double) outRate / inRate : 1.0;
    r->src = src_new(SRC_SINC_FASTEST, r->channels, &error);
    ctx_set(env, self, r);
    return r->src == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Resampler_close(JNIEnv *env, jobject self) {
    Resampler *r = ctx_get(env, self);
    if (r != NULL) {
        if (r->src != NULL) src_delete(r->src);
        free(r->out);
        free(r);
        ctx_set(env, self, NULL);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Resampler_offer(JNIEnv *env, jobject self, jfloatArray input, jint n) {
    Resampler *r = ctx_get(env, self);
    if (r == NULL || r->src == NULL) return 0;
    long frames = fit(env, input, n, 1) / r->channels;
    long room = (long) (frames * r->ratio) + 64;
    if (r->used + room * r->channels > r->size) {
        r->size = r->used + room * r->channels;
        r->out = realloc(r->out, r->size * sizeof(float));
    }
    jfloat *in = (*env)->GetFloatArrayElements(env, input, NULL);
    SRC_DATA data = {
        .data_in = in, .input_frames = frames, .data_out = r->out + r->used, .output_frames = room,
        .end_of_input = 0, .src_ratio = r->ratio
    };
    src_process(r->src, &data);
    r->used += data.output_frames_gen * r->channels;
    (*env)->ReleaseFloatArrayElements(env, input, in, JNI_ABORT);
    return (jint) (data.input_frames_used * r->channels);
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Resampler_available(JNIEnv *env, jobject self) {
    Resampler *r = ctx_get(env, self);
    return r == NULL ? 0 : (jint) r->used;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Resampler_receive(JNIEnv *env, jobject self, jfloatArray output, jint n) {
    Resampler *r = ctx_get(env, self);
    if (r == NULL) return 0;
    n = fit(env, output, n < r->used ? n : (jint) r->used, 1);
    (*env)->SetFloatArrayRegion(env, output, 0, n, r->out);
    memmove(r->out, r->out + n, (r->used - n) * sizeof(float));
    r->used -= n;
    return n;
}
