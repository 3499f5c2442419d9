/* Stand-in for viraj's H264Encoder (com.obtalin.video.H264Encoder): encodes I420 frames to H.264 with
 * libx264. The settings are kept until the first frame (or header request) opens the encoder. Frame
 * output is the frame's NAL units; the parameter sets are handed out without start code or length. */
#include <stdint.h>
#include <x264.h>
#include "../auraj/auraj.h"

typedef struct {
    x264_param_t param;
    x264_t *x264;
    int64_t pts;
} Encoder;

static Encoder *opened(JNIEnv *env, jobject self) {
    Encoder *e = ctx_get(env, self);
    if (e != NULL && e->x264 == NULL) {
        x264_param_apply_profile(&e->param, "baseline");
        e->x264 = x264_encoder_open(&e->param);
    }
    return e == NULL || e->x264 == NULL ? NULL : e;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_create(JNIEnv *env, jobject self, jint width, jint height) {
    Encoder *e = calloc(1, sizeof *e);
    x264_param_default_preset(&e->param, "ultrafast", "zerolatency");
    e->param.i_width = width;
    e->param.i_height = height;
    e->param.i_csp = X264_CSP_I420;
    e->param.i_log_level = X264_LOG_ERROR;
    e->param.b_repeat_headers = 0;
    ctx_set(env, self, e);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_close(JNIEnv *env, jobject self) {
    Encoder *e = ctx_get(env, self);
    if (e != NULL) {
        if (e->x264 != NULL) x264_encoder_close(e->x264);
        free(e);
        ctx_set(env, self, NULL);
    }
    return 0;
}

/* A setting; refused (-1) once the encoder is open. */
#define SETTING(name, type, statement) \
    JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_##name(JNIEnv *env, jobject self, type value) { \
        Encoder *e = ctx_get(env, self); \
        if (e == NULL || e->x264 != NULL) return -1; \
        x264_param_t *p = &e->param; \
        statement; \
        return 0; \
    }
SETTING(setPictureQuanlity, jint, (p->rc.i_rc_method = X264_RC_CRF, p->rc.f_rf_constant = value))
SETTING(setAnnexB, jboolean, p->b_annexb = value)
SETTING(setPreset, jint, x264_param_default_preset(p, x264_preset_names[value >= 0 && value < 10 ? value : 0], "zerolatency"))

/* Copies the NAL units into out; frameParam[0] becomes 1 for a key frame. */
static jint output(JNIEnv *env, x264_nal_t *nals, int count, int key, jbyteArray out, jbyteArray frameParam) {
    int size = 0, room = (*env)->GetArrayLength(env, out);
    for (int i = 0; i < count; i++) {
        if (size + nals[i].i_payload > room) return -1;
        (*env)->SetByteArrayRegion(env, out, size, nals[i].i_payload, (const jbyte *) nals[i].p_payload);
        size += nals[i].i_payload;
    }
    jbyte flag = key ? 1 : 0;
    if (fit(env, frameParam, 1, 1) == 1) (*env)->SetByteArrayRegion(env, frameParam, 0, 1, &flag);
    return size;
}

static jint encode(JNIEnv *env, Encoder *e, x264_picture_t *in, jbyteArray out, jbyteArray frameParam) {
    x264_picture_t pic_out;
    x264_nal_t *nals;
    int count;
    if (in != NULL) in->i_pts = e->pts++;
    if (x264_encoder_encode(e->x264, &nals, &count, in, &pic_out) < 0) return -1;
    return output(env, nals, count, pic_out.b_keyframe, out, frameParam);
}

static jint encode_planes(JNIEnv *env, jobject self, jbyteArray p0, jbyteArray p1, jbyteArray p2, int offset1, int offset2,
                          jbyteArray out, jbyteArray frameParam) {
    Encoder *e = opened(env, self);
    if (e == NULL) return -1;
    int w = e->param.i_width, h = e->param.i_height;
    if (fit(env, p0, w * h, 1) < w * h || fit(env, p1, offset1 + w * h / 4, 1) < offset1 + w * h / 4
            || fit(env, p2, offset2 + w * h / 4, 1) < offset2 + w * h / 4) return -1;
    x264_picture_t pic;
    x264_picture_init(&pic);
    pic.img.i_csp = X264_CSP_I420;
    pic.img.i_plane = 3;
    jbyte *planes[3] = {(*env)->GetByteArrayElements(env, p0, NULL), (*env)->GetByteArrayElements(env, p1, NULL),
                        (*env)->GetByteArrayElements(env, p2, NULL)};
    pic.img.plane[0] = (uint8_t *) planes[0];
    pic.img.plane[1] = (uint8_t *) planes[1] + offset1;
    pic.img.plane[2] = (uint8_t *) planes[2] + offset2;
    pic.img.i_stride[0] = w;
    pic.img.i_stride[1] = pic.img.i_stride[2] = w / 2;
    jint size = encode(env, e, &pic, out, frameParam);
    (*env)->ReleaseByteArrayElements(env, p0, planes[0], JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, p1, planes[1], JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, p2, planes[2], JNI_ABORT);
    return size;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_encode(JNIEnv *env, jobject self, jbyteArray y, jbyteArray u, jbyteArray v,
        jbyteArray out, jbyteArray frameParam) {
    return encode_planes(env, self, y, u, v, 0, 0, out, frameParam);
}

/* One I420 frame: the Y plane, then U, then V. */
JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_encodeInterleaved(JNIEnv *env, jobject self, jbyteArray i420,
        jbyteArray out, jbyteArray frameParam) {
    Encoder *e = ctx_get(env, self);
    int area = e == NULL ? 0 : e->param.i_width * e->param.i_height;
    return encode_planes(env, self, i420, i420, i420, area, area + area / 4, out, frameParam);
}

/* A frame the encoder still holds, or 0. */
JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_flush(JNIEnv *env, jobject self, jbyteArray out, jbyteArray frameParam) {
    Encoder *e = opened(env, self);
    if (e == NULL || x264_encoder_delayed_frames(e->x264) <= 0) return 0;
    return encode(env, e, NULL, out, frameParam);
}

/* The payload of the header NAL unit of type (7 SPS, 8 PPS) after its 4-byte start code or length. */
static jint header(JNIEnv *env, jobject self, int type, jbyteArray buffer) {
    Encoder *e = opened(env, self);
    x264_nal_t *nals;
    int count;
    if (e == NULL || x264_encoder_headers(e->x264, &nals, &count) < 0) return -1;
    for (int i = 0; i < count; i++) {
        if (nals[i].i_type == type) {
            int size = nals[i].i_payload - 4;
            if (buffer != NULL) (*env)->SetByteArrayRegion(env, buffer, 0, fit(env, buffer, size, 1), (const jbyte *) nals[i].p_payload + 4);
            return size;
        }
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_getSequenceParameterSetSize(JNIEnv *env, jobject self) {
    return header(env, self, NAL_SPS, NULL);
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_getSequenceParameterSet(JNIEnv *env, jobject self, jbyteArray buffer) {
    return header(env, self, NAL_SPS, buffer);
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_getPictureParameterSetSize(JNIEnv *env, jobject self) {
    return header(env, self, NAL_PPS, NULL);
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_H264Encoder_getPictureParameterSet(JNIEnv *env, jobject self, jbyteArray buffer) {
    return header(env, self, NAL_PPS, buffer);
}
