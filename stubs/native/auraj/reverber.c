/* Stand-in for auraj's Reverber (com.obtalin.audio.Reverber): a plain Schroeder reverb (four damped
 * comb filters and two all-pass filters) over the frame's mean, added to each channel in place.
 * Options read (the rest are kept): 2 dry level dB, 3 wet level dB, 5 reverb time RT60 in seconds
 * (0 or less: no reverb, the input passes), 11 damping cutoff Hz. The reverb type is not told apart. */
#include <math.h>
#include <string.h>
#include "auraj.h"

#define OPTIONS 21
#define COMBS 4
#define ALLPASSES 2
static const int COMB_DELAY[COMBS] = {1116, 1188, 1277, 1356};   /* samples at 44.1 kHz */
static const int ALLPASS_DELAY[ALLPASSES] = {556, 441};

typedef struct {
    float *line;
    int size, pos;
    float feedback, low; /* comb: feedback gain and its damping filter's state */
} Delay;

typedef struct {
    int rate, channels;
    float options[OPTIONS];
    Delay comb[COMBS], allpass[ALLPASSES];
} Reverber;

static void delays_clear(Reverber *r) {
    for (int i = 0; i < COMBS + ALLPASSES; i++) {
        Delay *d = i < COMBS ? &r->comb[i] : &r->allpass[i - COMBS];
        memset(d->line, 0, d->size * sizeof(float));
        d->pos = 0;
        d->low = 0;
    }
}

static jint create(JNIEnv *env, jobject self, int rate, int channels) {
    Reverber *r = calloc(1, sizeof *r);
    r->rate = rate > 0 ? rate : 44100;
    r->channels = channels < 1 ? 1 : channels;
    for (int i = 0; i < COMBS + ALLPASSES; i++) {
        Delay *d = i < COMBS ? &r->comb[i] : &r->allpass[i - COMBS];
        d->size = (int) ((i < COMBS ? COMB_DELAY[i] : ALLPASS_DELAY[i - COMBS]) * (r->rate / 44100.0)) + 1;
        d->line = calloc(d->size, sizeof(float));
    }
    ctx_set(env, self, r);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Reverber_create(JNIEnv *env, jobject self, jint rate, jint channels) {
    return create(env, self, rate, channels);
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Reverber_createWithType(JNIEnv *env, jobject self, jint rate, jint channels, jint type) {
    return create(env, self, rate, channels);
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Reverber_close(JNIEnv *env, jobject self) {
    Reverber *r = ctx_get(env, self);
    if (r != NULL) {
        for (int i = 0; i < COMBS; i++) free(r->comb[i].line);
        for (int i = 0; i < ALLPASSES; i++) free(r->allpass[i].line);
        free(r);
        ctx_set(env, self, NULL);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Reverber_reset(JNIEnv *env, jobject self) {
    Reverber *r = ctx_get(env, self);
    if (r != NULL) delays_clear(r);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_Reverber_setOption(JNIEnv *env, jobject self, jint option, jfloat value) {
    Reverber *r = ctx_get(env, self);
    if (r == NULL || option < 0 || option >= OPTIONS) return -1;
    r->options[option] = value;
    return 0;
}

static float comb(Delay *d, float x, float damp) {
    float y = d->line[d->pos];
    d->low = y + (d->low - y) * damp;
    d->line[d->pos] = x + d->low * d->feedback;
    d->pos = (d->pos + 1) % d->size;
    return y;
}

static float allpass(Delay *d, float x) {
    float y = d->line[d->pos];
    d->line[d->pos] = x + y * 0.5f;
    d->pos = (d->pos + 1) % d->size;
    return y - x * 0.5f;
}

/* frames frames of interleaved input, reverberated into output (which may be input). */
JNIEXPORT jint JNICALL Java_com_obtalin_audio_Reverber_process(JNIEnv *env, jobject self, jfloatArray input, jfloatArray output, jint frames) {
    Reverber *r = ctx_get(env, self);
    if (r == NULL) return 0;
    int ch = r->channels;
    frames = fit(env, input, fit(env, output, frames, ch), ch);
    jfloat *in = (*env)->GetFloatArrayElements(env, input, NULL);
    jfloat *out = (*env)->GetFloatArrayElements(env, output, NULL);
    float rt60 = r->options[5];
    float dry = rt60 > 0 ? powf(10.0f, r->options[2] / 20.0f) : 1.0f;
    float wet = rt60 > 0 ? powf(10.0f, r->options[3] / 20.0f) : 0.0f;
    float cutoff = r->options[11] > 0 ? r->options[11] : r->rate / 2.0f;
    float damp = expf(-2.0f * (float) M_PI * cutoff / r->rate);
    for (int i = 0; i < COMBS && rt60 > 0; i++) {
        r->comb[i].feedback = powf(10.0f, -3.0f * r->comb[i].size / (rt60 * r->rate));
    }
    for (int f = 0; f < frames; f++) {
        float x = 0, y = 0;
        for (int c = 0; c < ch; c++) x += in[f * ch + c] / ch;
        if (rt60 > 0) {
            for (int i = 0; i < COMBS; i++) y += comb(&r->comb[i], x, damp) / COMBS;
            for (int i = 0; i < ALLPASSES; i++) y = allpass(&r->allpass[i], y);
        }
        for (int c = 0; c < ch; c++) out[f * ch + c] = in[f * ch + c] * dry + y * wet;
    }
    (*env)->ReleaseFloatArrayElements(env, input, in, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, output, out, 0);
    return frames;
}
