/* Stand-in for auraj's AudioToolbox (com.obtalin.audio.AudioToolbox): s16le <-> float (s16 / 32768),
 * clamped mixing, volume, mono <-> stereo, and the library's version. */
#include <string.h>
#include <stdio.h>
#include <lame/lame.h>
#include "auraj.h"

static short to_s16(float v) {
    float s = v * 32768.0f;
    return s > 32767.0f ? 32767 : s < -32768.0f ? -32768 : (short) s;
}

static float clamp1(float v) {
    return v > 1.0f ? 1.0f : v < -1.0f ? -1.0f : v;
}

JNIEXPORT void JNICALL Java_com_obtalin_audio_AudioToolbox_bytesToFloats(JNIEnv *env, jclass c, jbyteArray src, jfloatArray dst, jint n) {
    n = fit(env, dst, fit(env, src, n, 2), 1);
    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jfloat *out = (*env)->GetFloatArrayElements(env, dst, NULL);
    for (int i = 0; i < n; i++) {
        short s = (short) ((uint8_t) in[2 * i] | ((uint8_t) in[2 * i + 1] << 8));
        out[i] = s / 32768.0f;
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, dst, out, 0);
}

JNIEXPORT void JNICALL Java_com_obtalin_audio_AudioToolbox_floatsToBytes(JNIEnv *env, jclass c, jfloatArray src, jbyteArray dst, jint n) {
    n = fit(env, src, fit(env, dst, n, 2), 1);
    jfloat *in = (*env)->GetFloatArrayElements(env, src, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, dst, NULL);
    for (int i = 0; i < n; i++) {
        short s = to_s16(in[i]);
        out[2 * i] = (jbyte) (s & 0xff);
        out[2 * i + 1] = (jbyte) ((s >> 8) & 0xff);
    }
    (*env)->ReleaseFloatArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, out, 0);
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_AudioToolbox_getVersion(JNIEnv *env, jclass c, jbyteArray version) {
    char text[256];
    snprintf(text, sizeof text, "auraj 1.0 (lame %s)", get_lame_version());
    int n = fit(env, version, (int) strlen(text), 1);
    (*env)->SetByteArrayRegion(env, version, 0, n, (const jbyte *) text);
    return n;
}

/* out = a + b, clamped to -1..1; out may be a or b. */
JNIEXPORT jint JNICALL Java_com_obtalin_audio_AudioToolbox_mixAudio(JNIEnv *env, jclass c, jfloatArray a, jfloatArray b, jfloatArray out, jint n) {
    n = fit(env, a, fit(env, b, fit(env, out, n, 1), 1), 1);
    jfloat *x = (*env)->GetFloatArrayElements(env, a, NULL);
    jfloat *y = (*env)->GetFloatArrayElements(env, b, NULL);
    jfloat *z = (*env)->GetFloatArrayElements(env, out, NULL);
    for (int i = 0; i < n; i++) z[i] = clamp1(x[i] + y[i]);
    (*env)->ReleaseFloatArrayElements(env, a, x, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, b, y, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, out, z, 0);
    return n;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_AudioToolbox_adjustVolume(JNIEnv *env, jclass c, jfloat vol, jfloatArray dst, jfloatArray src, jint n) {
    n = fit(env, dst, fit(env, src, n, 1), 1);
    jfloat *in = (*env)->GetFloatArrayElements(env, src, NULL);
    jfloat *out = (*env)->GetFloatArrayElements(env, dst, NULL);
    for (int i = 0; i < n; i++) out[i] = in[i] * vol;
    (*env)->ReleaseFloatArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, dst, out, 0);
    return n;
}

/* n mono samples of src become n frames of dst (the Java parameter names have them the other way). */
JNIEXPORT jint JNICALL Java_com_obtalin_audio_AudioToolbox_monoToStereo(JNIEnv *env, jclass c, jfloatArray src, jfloatArray dst, jint n) {
    n = fit(env, src, fit(env, dst, n, 2), 1);
    jfloat *in = (*env)->GetFloatArrayElements(env, src, NULL);
    jfloat *out = (*env)->GetFloatArrayElements(env, dst, NULL);
    for (int i = n - 1; i >= 0; i--) out[2 * i] = out[2 * i + 1] = in[i];
    (*env)->ReleaseFloatArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, dst, out, 0);
    return n;
}

/* n frames of src become n mono samples of dst, the mean of the two channels. */
JNIEXPORT jint JNICALL Java_com_obtalin_audio_AudioToolbox_stereoToMono(JNIEnv *env, jclass c, jfloatArray src, jfloatArray dst, jint n) {
    n = fit(env, src, fit(env, dst, n, 1), 2);
    jfloat *in = (*env)->GetFloatArrayElements(env, src, NULL);
    jfloat *out = (*env)->GetFloatArrayElements(env, dst, NULL);
    for (int i = 0; i < n; i++) out[i] = (in[2 * i] + in[2 * i + 1]) / 2;
    (*env)->ReleaseFloatArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, dst, out, 0);
    return n;
}
