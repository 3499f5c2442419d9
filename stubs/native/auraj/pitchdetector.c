/* Stand-in for auraj's PitchDetector (com.obtalin.audio.PitchDetector): the YIN pitch estimate
 * (difference function, cumulative mean normalisation, absolute threshold, parabolic
 * interpolation) over the latest mono samples offered; getPitch gives Hz, 0 for silence or no pitch. */
#include <math.h>
#include <string.h>
#include "auraj.h"

#define HISTORY 2048
#define THRESHOLD 0.15f

typedef struct {
    int rate, have;
    float samples[HISTORY], diff[HISTORY / 2 + 1];
    float pitch;
} Detector;

static float yin(Detector *d) {
    int w = d->have / 2, lo = d->rate / 1000, hi = d->rate / 60;
    const float *x = d->samples + HISTORY - d->have;
    float energy = 0, sum = 0;
    for (int i = 0; i < d->have; i++) energy += x[i] * x[i];
    if (hi > w) hi = w;
    if (hi <= lo + 2 || energy / d->have < 1e-4f) return 0;
    d->diff[0] = 1;
    for (int tau = 1; tau <= hi; tau++) {
        float s = 0;
        for (int i = 0; i < w; i++) {
            float delta = x[i] - x[i + tau];
            s += delta * delta;
        }
        sum += s;
        d->diff[tau] = sum > 0 ? s * tau / sum : 1;
    }
    for (int tau = lo; tau < hi; tau++) {
        if (d->diff[tau] < THRESHOLD) {
            while (tau + 1 < hi && d->diff[tau + 1] < d->diff[tau]) tau++;
            float a = d->diff[tau - 1], b = d->diff[tau], c = d->diff[tau + 1];
            float shift = a + c - 2 * b != 0 ? (a - c) / (2 * (a + c - 2 * b)) : 0;
            return d->rate / (tau + shift);
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchDetector_create(JNIEnv *env, jobject self, jint a, jint b) {
    Detector *d = calloc(1, sizeof *d);
    int channels;
    rate_channels(a, b, &d->rate, &channels);
    ctx_set(env, self, d);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchDetector_close(JNIEnv *env, jobject self) {
    free(ctx_get(env, self));
    ctx_set(env, self, NULL);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchDetector_offer(JNIEnv *env, jobject self, jfloatArray input, jint n) {
    Detector *d = ctx_get(env, self);
    if (d == NULL) return 0;
    n = fit(env, input, n, 1);
    int take = n < HISTORY ? n : HISTORY;
    memmove(d->samples, d->samples + take, (HISTORY - take) * sizeof(float));
    (*env)->GetFloatArrayRegion(env, input, n - take, take, d->samples + HISTORY - take);
    d->have = d->have + take < HISTORY ? d->have + take : HISTORY;
    d->pitch = yin(d);
    return n;
}

JNIEXPORT jfloat JNICALL Java_com_obtalin_audio_PitchDetector_getPitch(JNIEnv *env, jobject self) {
    Detector *d = ctx_get(env, self);
    return d == NULL ? 0 : d->pitch;
}
