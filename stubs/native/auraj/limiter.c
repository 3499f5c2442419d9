/* Stand-in for auraj's Limiter (com.obtalin.audio.Limiter): a peak limiter on interleaved float PCM.
 * The gain drops at once to keep every frame's peak under the ceiling (-0.3 dBFS) and recovers
 * with a 50 ms release. Options: 0 ceiling in dBFS, 1 release in ms. */
#include <math.h>
#include "auraj.h"

typedef struct {
    int rate, channels;
    float options[2];
    float gain;
} Limiter;

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Limiter_create(JNIEnv *env, jobject self, jint a, jint b) {
    Limiter *l = calloc(1, sizeof *l);
    rate_channels(a, b, &l->rate, &l->channels);
    l->options[0] = -0.3f;
    l->options[1] = 50.0f;
    l->gain = 1.0f;
    ctx_set(env, self, l);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Limiter_close(JNIEnv *env, jobject self) {
    free(ctx_get(env, self));
    ctx_set(env, self, NULL);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Limiter_setOption(JNIEnv *env, jobject self, jint option, jfloat value) {
    Limiter *l = ctx_get(env, self);
    if (l == NULL || option < 0 || option > 1) return -1;
    l->options[option] = value;
    return 0;
}

/* n interleaved values of src, limited into dst (which may be src); returns n. */
JNIEXPORT jint JNICALL Java_com_obtalin_audio_Limiter_process(JNIEnv *env, jobject self, jfloatArray src, jfloatArray dst, jint n) {
    Limiter *l = ctx_get(env, self);
    if (l == NULL) return 0;
    n = fit(env, src, fit(env, dst, n, 1), 1);
    jfloat *in = (*env)->GetFloatArrayElements(env, src, NULL);
    jfloat *out = (*env)->GetFloatArrayElements(env, dst, NULL);
    float ceiling = powf(10.0f, l->options[0] / 20.0f);
    float release = 1.0f - expf(-1000.0f / (l->options[1] * l->rate));
    for (int i = 0; i < n; i += l->channels) {
        int end = i + l->channels < n ? i + l->channels : n;
        float peak = 0;
        for (int k = i; k < end; k++) peak = fmaxf(peak, fabsf(in[k]));
        l->gain += (1.0f - l->gain) * release;
        if (peak * l->gain > ceiling) l->gain = ceiling / peak;
        for (int k = i; k < end; k++) out[k] = in[k] * l->gain;
    }
    (*env)->ReleaseFloatArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, dst, out, 0);
    return n;
}
