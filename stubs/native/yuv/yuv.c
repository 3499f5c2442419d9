/* Stand-in for the app's yuv JNI library (com.obtalin.util.YuvConverter): converts RGBA camera frames
 * (libyuv calls this byte order "ABGR") to I420 with libyuv. The handle only marks a live converter. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <libyuv.h>

JNIEXPORT jlong JNICALL Java_com_obtalin_util_YuvConverter_init(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) malloc(1);
}

/* 0 when the frame was converted, -1 for a released converter or arrays too small for w x h. */
JNIEXPORT jint JNICALL Java_com_obtalin_util_YuvConverter_convertAbgrToI420(JNIEnv *env, jobject self, jlong handle,
        jbyteArray rgba, jbyteArray i420, jint w, jint h) {
    if (handle == 0 || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, rgba) < w * h * 4
            || (*env)->GetArrayLength(env, i420) < w * h * 3 / 2) {
        return -1;
    }
    jbyte *src = (*env)->GetByteArrayElements(env, rgba, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, i420, NULL);
    uint8_t *y = (uint8_t *) dst, *u = y + w * h, *v = u + (w / 2) * (h / 2);
    int result = ABGRToI420((const uint8_t *) src, w * 4, y, w, u, w / 2, v, w / 2, w, h);
    (*env)->ReleaseByteArrayElements(env, rgba, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, i420, dst, 0);
    return result == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_obtalin_util_YuvConverter_release(JNIEnv *env, jobject self, jlong handle) {
    free((void *) (intptr_t) handle);
    return 0;
}
