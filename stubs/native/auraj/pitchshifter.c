/* Stand-in for auraj's PitchShifter (com.obtalin.audio.PitchShifter): hands the interleaved float
 * PCM to SoundTouch (libsoundtouch, through the C functions of its libSoundTouchDll), which shifts
 * the pitch and keeps the length. available() counts frames; offer and receive count values. */
#include "auraj.h"

void *soundtouch_createInstance(void);
void soundtouch_destroyInstance(void *h);
void soundtouch_setChannels(void *h, unsigned int channels);
void soundtouch_setSampleRate(void *h, unsigned int rate);
void soundtouch_setPitchSemiTones(void *h, float semiTones);
void soundtouch_putSamples(void *h, const float *samples, unsigned int frames);
unsigned int soundtouch_receiveSamples(void *h, float *out, unsigned int maxFrames);
unsigned int soundtouch_numSamples(void *h);
void soundtouch_flush(void *h);

typedef struct {
    void *st;
    int channels;
} Shifter;

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchShifter_create(JNIEnv *env, jobject self, jint a, jint b) {
    Shifter *s = calloc(1, sizeof *s);
    int rate;
    rate_channels(a, b, &rate, &s->channels);
    s->st = soundtouch_createInstance();
    soundtouch_setChannels(s->st, s->channels);
    soundtouch_setSampleRate(s->st, rate);
    ctx_set(env, self, s);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchShifter_close(JNIEnv *env, jobject self) {
    Shifter *s = ctx_get(env, self);
    if (s != NULL) {
        soundtouch_destroyInstance(s->st);
        free(s);
        ctx_set(env, self, NULL);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchShifter_offer(JNIEnv *env, jobject self, jfloatArray input, jint n) {
    Shifter *s = ctx_get(env, self);
    if (s == NULL) return 0;
    int frames = fit(env, input, n, 1) / s->channels;
    jfloat *in = (*env)->GetFloatArrayElements(env, input, NULL);
    soundtouch_putSamples(s->st, in, frames);
    (*env)->ReleaseFloatArrayElements(env, input, in, JNI_ABORT);
    return frames * s->channels;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchShifter_receive(JNIEnv *env, jobject self, jfloatArray output, jint max) {
    Shifter *s = ctx_get(env, self);
    if (s == NULL) return 0;
    int frames = fit(env, output, max, 1) / s->channels;
    jfloat *out = (*env)->GetFloatArrayElements(env, output, NULL);
    frames = soundtouch_receiveSamples(s->st, out, frames);
    (*env)->ReleaseFloatArrayElements(env, output, out, 0);
    return frames * s->channels;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchShifter_available(JNIEnv *env, jobject self) {
    Shifter *s = ctx_get(env, self);
    return s == NULL ? 0 : (jint) soundtouch_numSamples(s->st);
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchShifter_flush(JNIEnv *env, jobject self) {
    Shifter *s = ctx_get(env, self);
    if (s != NULL) soundtouch_flush(s->st);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_PitchShifter_setPitchSemiTones(JNIEnv *env, jobject self, jint semiTones) {
    Shifter *s = ctx_get(env, self);
    if (s != NULL) soundtouch_setPitchSemiTones(s->st, (float) semiTones);
    return 0;
}
