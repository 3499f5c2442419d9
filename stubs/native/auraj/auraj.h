/* Shared helpers of the auraj stand-in (the app's native audio library): the Java objects keep the
 * native state in their "private long context" field, and arrays are always read within their length. */
#ifndef AURAJ_H
#define AURAJ_H
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

static inline jfieldID ctx_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "context", "J");
}

static inline void *ctx_get(JNIEnv *env, jobject self) {
    return (void *) (intptr_t) (*env)->GetLongField(env, self, ctx_field(env, self));
}

static inline void ctx_set(JNIEnv *env, jobject self, void *state) {
    (*env)->SetLongField(env, self, ctx_field(env, self), (jlong) (intptr_t) state);
}

/* n, but no more than the array holds (0 for a null array). */
static inline int fit(JNIEnv *env, jarray array, int n, int per) {
    if (array == NULL || n < 0) return 0;
    int len = (*env)->GetArrayLength(env, array) / per;
    return n < len ? n : len;
}

/* Callers pass (rate, channels) or (channels, rate): the larger value is the rate. */
static inline void rate_channels(int a, int b, int *rate, int *channels) {
    *rate = a > b ? a : b;
    *channels = a > b ? b : a;
    if (*channels < 1) *channels = 1;
}
#endif
