/* Stand-in for viraj's Mp4Muxer (com.obtalin.video.Mp4Muxer): writes AAC (and H.264) samples into an
 * MP4 file with libavformat. The header is written with the first sample, once the tracks and their
 * codec configuration are known; audio samples are 1024 frames apart. */
#include <string.h>
#include <libavformat/avformat.h>
#include "../auraj/auraj.h"

#define TRACKS 4

typedef struct {
    AVFormatContext *out;
    int started;
    int64_t next[TRACKS]; /* the next audio sample's time, in frames */
} Muxer;

static Muxer *muxer(JNIEnv *env, jobject self) {
    Muxer *m = ctx_get(env, self);
    return m != NULL && m->out != NULL ? m : NULL;
}

static AVStream *track(Muxer *m, int index) {
    return m != NULL && index >= 0 && index < (int) m->out->nb_streams ? m->out->streams[index] : NULL;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_create(JNIEnv *env, jobject self) {
    ctx_set(env, self, calloc(1, sizeof(Muxer)));
    return 0;
}

/* path: the file name as NUL-terminated bytes. */
JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_createFileHandler(JNIEnv *env, jobject self, jbyteArray path) {
    Muxer *m = ctx_get(env, self);
    int len = fit(env, path, 4096, 1);
    if (m == NULL || m->out != NULL || len == 0) return -1;
    char *file = calloc(len + 1, 1);
    (*env)->GetByteArrayRegion(env, path, 0, len, (jbyte *) file);
    int result = avformat_alloc_output_context2(&m->out, NULL, "mp4", file);
    if (result >= 0 && (result = avio_open(&m->out->pb, file, AVIO_FLAG_WRITE)) < 0) {
        avformat_free_context(m->out);
        m->out = NULL;
    }
    free(file);
    return result < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_addAudioTrack(JNIEnv *env, jobject self, jint rate, jint channels) {
    Muxer *m = muxer(env, self);
    if (m == NULL || m->started || m->out->nb_streams >= TRACKS) return -1;
    AVStream *st = avformat_new_stream(m->out, NULL);
    st->codecpar->codec_type = AVMEDIA_TYPE_AUDIO;
    st->codecpar->codec_id = AV_CODEC_ID_AAC;
    st->codecpar->sample_rate = rate;
    st->codecpar->frame_size = 1024;
    av_channel_layout_default(&st->codecpar->ch_layout, channels);
    st->time_base = (AVRational) {1, rate};
    return st->index;
}

static jint set_extradata(AVStream *st, const jbyte *data, int len) {
    av_freep(&st->codecpar->extradata);
    st->codecpar->extradata = av_mallocz(len + AV_INPUT_BUFFER_PADDING_SIZE);
    memcpy(st->codecpar->extradata, data, len);
    st->codecpar->extradata_size = len;
    return 0;
}

/* buffer: the AudioSpecificConfig of AAC-LC (its first 2 bytes). */
JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_addAudioSpecificConfig(JNIEnv *env, jobject self, jint index, jbyteArray buffer) {
    Muxer *m = muxer(env, self);
    AVStream *st = track(m, index);
    if (st == NULL || m->started || fit(env, buffer, 2, 1) < 2) return -1;
    jbyte config[2];
    (*env)->GetByteArrayRegion(env, buffer, 0, 2, config);
    return set_extradata(st, config, 2);
}

static jint write(Muxer *m, int index, JNIEnv *env, jbyteArray data, int len, int key, int64_t ms) {
    AVStream *st = track(m, index);
    len = fit(env, data, len, 1);
    if (st == NULL || len <= 0) return -1;
    if (!m->started) {
        if (avformat_write_header(m->out, NULL) < 0) return -1;
        m->started = 1;
    }
    AVPacket *p = av_packet_alloc();
    av_new_packet(p, len);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) p->data);
    p->stream_index = index;
    p->flags = key ? AV_PKT_FLAG_KEY : 0;
    if (ms >= 0) {
        p->pts = p->dts = av_rescale_q(ms, (AVRational) {1, 1000}, st->time_base);
    } else {
        int rate = st->codecpar->sample_rate;
        p->pts = p->dts = av_rescale_q(m->next[index], (AVRational) {1, rate}, st->time_base);
        p->duration = av_rescale_q(1024, (AVRational) {1, rate}, st->time_base);
        m->next[index] += 1024;
    }
    int result = av_interleaved_write_frame(m->out, p);
    av_packet_free(&p);
    return result < 0 ? -1 : len;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_writeTrackSample(JNIEnv *env, jobject self, jint index, jbyteArray data, jint len, jboolean key) {
    return write(muxer(env, self), index, env, data, len, key, -1);
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_writeTrackSampleWithTimestamp(JNIEnv *env, jobject self, jint index, jbyteArray data, jint len, jboolean key, jint ms) {
    return write(muxer(env, self), index, env, data, len, key, ms < 0 ? 0 : ms);
}

/* Ends the file (a file without samples still gets its header and index). */
JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_closeFile(JNIEnv *env, jobject self) {
    Muxer *m = muxer(env, self);
    if (m == NULL) return -1;
    int result = m->started || avformat_write_header(m->out, NULL) >= 0 ? av_write_trailer(m->out) : -1;
    avio_closep(&m->out->pb);
    avformat_free_context(m->out);
    m->out = NULL;
    m->started = 0;
    return result;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_close(JNIEnv *env, jobject self) {
    Muxer *m = ctx_get(env, self);
    if (m != NULL && m->out != NULL) Java_com_obtalin_video_Mp4Muxer_closeFile(env, self);
    free(m);
    ctx_set(env, self, NULL);
    return 0;
}
