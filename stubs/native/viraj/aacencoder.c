/* Stand-in for viraj's AacEncoder (com.obtalin.video.AacEncoder): encodes interleaved s16le PCM to
 * AAC-LC with libavcodec's AAC encoder. Input is gathered into 1024-frame blocks; each call returns
 * at most one frame, with its 7-byte ADTS header (no CRC). */
#include <string.h>
#include <libavcodec/avcodec.h>
#include "../auraj/auraj.h"

#define BLOCK 1024
static const int RATES[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

typedef struct {
    AVCodecContext *codec;
    AVFrame *frame;
    AVPacket *packet;
    int channels, rate, bitrate;
    short *pcm;        /* gathered input, interleaved */
    int frames, room;  /* frames gathered, frames of room */
    int64_t pts;
} Encoder;

static int rate_index(int rate) {
    for (int i = 0; i < 13; i++) if (RATES[i] <= rate) return i;
    return 12;
}

static Encoder *opened(JNIEnv *env, jobject self) {
    Encoder *e = ctx_get(env, self);
    if (e == NULL || e->codec != NULL) return e;
    const AVCodec *aac = avcodec_find_encoder(AV_CODEC_ID_AAC);
    AVCodecContext *c = avcodec_alloc_context3(aac);
    c->sample_fmt = AV_SAMPLE_FMT_FLTP;
    c->sample_rate = e->rate;
    c->bit_rate = e->bitrate;
    c->profile = FF_PROFILE_AAC_LOW;
    av_channel_layout_default(&c->ch_layout, e->channels);
    if (avcodec_open2(c, aac, NULL) < 0) {
        avcodec_free_context(&c);
        return NULL;
    }
    e->codec = c;
    e->frame = av_frame_alloc();
    e->packet = av_packet_alloc();
    return e;
}

/* Sends the first n gathered frames (or the end of the stream when n is 0), then returns one ADTS
 * frame in out, or 0 when the encoder has none yet. */
static int send(Encoder *e, int n, JNIEnv *env, jbyteArray out) {
    if (n > 0) {
        AVFrame *f = e->frame;
        av_frame_unref(f);
        f->format = AV_SAMPLE_FMT_FLTP;
        f->sample_rate = e->rate;
        f->nb_samples = n;
        f->pts = e->pts;
        av_channel_layout_copy(&f->ch_layout, &e->codec->ch_layout);
        av_frame_get_buffer(f, 0);
        for (int c = 0; c < e->channels; c++) {
            float *plane = (float *) f->data[c];
            for (int i = 0; i < n; i++) plane[i] = e->pcm[i * e->channels + c] / 32768.0f;
        }
        avcodec_send_frame(e->codec, f);
        e->pts += n;
        memmove(e->pcm, e->pcm + n * e->channels, (e->frames - n) * e->channels * sizeof(short));
        e->frames -= n;
    } else {
        avcodec_send_frame(e->codec, NULL);
    }
    if (avcodec_receive_packet(e->codec, e->packet) < 0) return 0;
    int len = e->packet->size + 7;
    if (len > (*env)->GetArrayLength(env, out)) len = 0;
    if (len > 0) {
        int index = rate_index(e->rate);
        jbyte header[7] = {
            (jbyte) 0xFF, (jbyte) 0xF1, (jbyte) ((1 << 6) | (index << 2) | (e->channels >> 2)),
            (jbyte) (((e->channels & 3) << 6) | (len >> 11)), (jbyte) ((len >> 3) & 0xFF),
            (jbyte) (((len & 7) << 5) | 0x1F), (jbyte) 0xFC
        };
        (*env)->SetByteArrayRegion(env, out, 0, 7, header);
        (*env)->SetByteArrayRegion(env, out, 7, e->packet->size, (const jbyte *) e->packet->data);
    }
    av_packet_unref(e->packet);
    return len;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_AacEncoder_create(JNIEnv *env, jobject self, jint channels) {
    Encoder *e = calloc(1, sizeof *e);
    av_log_set_level(AV_LOG_ERROR);
    e->channels = channels < 1 ? 1 : channels > 2 ? 2 : channels;
    e->rate = 44100;
    e->bitrate = 128000;
    ctx_set(env, self, e);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_AacEncoder_setInputSamplerate(JNIEnv *env, jobject self, jint rate) {
    Encoder *e = ctx_get(env, self);
    if (e == NULL || e->codec != NULL) return -1;
    e->rate = rate;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_AacEncoder_setBitrate(JNIEnv *env, jobject self, jint bitrate) {
    Encoder *e = ctx_get(env, self);
    if (e == NULL || e->codec != NULL) return -1;
    e->bitrate = bitrate;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_AacEncoder_close(JNIEnv *env, jobject self) {
    Encoder *e = ctx_get(env, self);
    if (e != NULL) {
        avcodec_free_context(&e->codec);
        av_frame_free(&e->frame);
        av_packet_free(&e->packet);
        free(e->pcm);
        free(e);
        ctx_set(env, self, NULL);
    }
    return 0;
}

/* n frames of interleaved s16le input. */
JNIEXPORT jint JNICALL Java_com_obtalin_video_AacEncoder_encodeInterleaved(JNIEnv *env, jobject self, jbyteArray input, jint n, jbyteArray out) {
    Encoder *e = opened(env, self);
    if (e == NULL) return -1;
    n = fit(env, input, n, 2 * e->channels);
    if (e->frames + n > e->room) {
        e->room = e->frames + n + BLOCK;
        e->pcm = realloc(e->pcm, e->room * e->channels * sizeof(short));
    }
    (*env)->GetByteArrayRegion(env, input, 0, n * 2 * e->channels, (jbyte *) (e->pcm + e->frames * e->channels));
    e->frames += n;
    return e->frames >= BLOCK ? send(e, BLOCK, env, out) : 0;
}

/* The rest of the input, then the frame the encoder still holds. */
JNIEXPORT jint JNICALL Java_com_obtalin_video_AacEncoder_flush(JNIEnv *env, jobject self, jbyteArray out) {
    Encoder *e = opened(env, self);
    if (e == NULL) return -1;
    int len = e->frames > 0 ? send(e, e->frames < BLOCK ? e->frames : BLOCK, env, out) : 0;
    return len > 0 ? len : send(e, 0, env, out);
}

/* The AudioSpecificConfig of AAC-LC: object type, rate index, channels (2 bytes). */
JNIEXPORT jint JNICALL Java_com_obtalin_video_AacEncoder_getAudioSpecificConfig(JNIEnv *env, jobject self, jbyteArray config) {
    Encoder *e = ctx_get(env, self);
    if (e == NULL || fit(env, config, 2, 1) < 2) return 0;
    int asc = (2 << 11) | (rate_index(e->rate) << 7) | (e->channels << 3);
    jbyte bytes[2] = {(jbyte) (asc >> 8), (jbyte) (asc & 0xFF)};
    (*env)->SetByteArrayRegion(env, config, 0, 2, bytes);
    return 2;
}
