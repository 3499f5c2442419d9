/* Stand-in for the app's mpg123 JNI library (com.obtalin.audio.MPG123): decodes a local MPEG audio
 * file with libmpg123 into s16le PCM. The handle is the decoder; a mono file fills at most half of
 * the buffer, since the caller widens it to stereo in place. */
#include <jni.h>
#include <stdint.h>
#include <mpg123.h>

static mpg123_handle *of(jlong handle) {
    return (mpg123_handle *) (intptr_t) handle;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_MPG123_init(JNIEnv *env, jclass c) {
    return mpg123_init();
}

JNIEXPORT jlong JNICALL Java_com_obtalin_audio_MPG123_openFile(JNIEnv *env, jclass c, jstring path) {
    int error;
    mpg123_handle *mh = mpg123_new(NULL, &error);
    if (mh == NULL) return 0;
    mpg123_param(mh, MPG123_ADD_FLAGS, MPG123_QUIET, 0);
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    const long *rates;
    size_t count;
    mpg123_rates(&rates, &count);
    mpg123_format_none(mh);
    for (size_t i = 0; i < count; i++) {
        mpg123_format(mh, rates[i], MPG123_MONO | MPG123_STEREO, MPG123_ENC_SIGNED_16);
    }
    long rate;
    int channels, encoding;
    error = mpg123_open(mh, file);
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (error != MPG123_OK || mpg123_getformat(mh, &rate, &channels, &encoding) != MPG123_OK) {
        mpg123_delete(mh);
        return 0;
    }
    return (jlong) (intptr_t) mh;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_MPG123_getRate(JNIEnv *env, jclass c, jlong handle) {
    long rate = 0;
    int channels, encoding;
    return handle != 0 && mpg123_getformat(of(handle), &rate, &channels, &encoding) == MPG123_OK ? (jint) rate : 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_MPG123_getNumChannels(JNIEnv *env, jclass c, jlong handle) {
    long rate;
    int channels = 0, encoding;
    return handle != 0 && mpg123_getformat(of(handle), &rate, &channels, &encoding) == MPG123_OK ? channels : 0;
}

/* Bytes decoded into buffer; 0 at the end (or on an error), -1 to read again, -2 after a new format. */
JNIEXPORT jint JNICALL Java_com_obtalin_audio_MPG123_readFrameByte(JNIEnv *env, jclass c, jlong handle, jbyteArray buffer) {
    if (handle == 0) return 0;
    int room = (*env)->GetArrayLength(env, buffer);
    if (Java_com_obtalin_audio_MPG123_getNumChannels(env, c, handle) == 1) room /= 2;
    size_t done = 0;
    jbyte *out = (*env)->GetByteArrayElements(env, buffer, NULL);
    int result = mpg123_read(of(handle), (unsigned char *) out, room & ~3, &done);
    (*env)->ReleaseByteArrayElements(env, buffer, out, 0);
    if (done > 0) return (jint) done;
    return result == MPG123_NEED_MORE ? -1 : result == MPG123_NEW_FORMAT ? -2 : 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_audio_MPG123_seek(JNIEnv *env, jclass c, jlong handle, jfloat seconds) {
    if (handle == 0) return -1;
    long rate = Java_com_obtalin_audio_MPG123_getRate(env, c, handle);
    return (jint) mpg123_seek(of(handle), (off_t) (seconds * rate), SEEK_SET);
}

JNIEXPORT void JNICALL Java_com_obtalin_audio_MPG123_delete(JNIEnv *env, jclass c, jlong handle) {
    if (handle != 0) {
        mpg123_close(of(handle));
        mpg123_delete(of(handle));
    }
}
