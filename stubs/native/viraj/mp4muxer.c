/* Stand-in for viraj's Mp4Muxer (com.obtalin.video.Mp4Muxer): writes AAC and H.264 samples into an
 * MP4 file with libavformat. The header is written with the first sample, once the tracks and their
 * codec configuration are known; audio samples are 1024 frames apart, video samples carry their ms.
 * openFileHandler adds tracks to a file written before: its tracks are copied into a new file that
 * replaces it when closed. */
#include <stdio.h>
#include <string.h>
#include <libavformat/avformat.h>
#include "../auraj/auraj.h"

#define TRACKS 4

typedef struct {
    AVFormatContext *out;
    AVFormatContext *in;   /* the file whose tracks are copied (openFileHandler) */
    char *path, *temporary;
    int started;
    int64_t next[TRACKS]; /* the next audio sample's time, in frames */
    jbyte sps[256], pps[256];
    int spsLength, ppsLength;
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

/* The file name in path, NUL-terminated bytes. */
static char *file_name(JNIEnv *env, jbyteArray path) {
    int len = fit(env, path, 4096, 1);
    char *file = calloc(len + 1, 1);
    (*env)->GetByteArrayRegion(env, path, 0, len, (jbyte *) file);
    return file;
}

static int open_output(Muxer *m, const char *file) {
    int result = avformat_alloc_output_context2(&m->out, NULL, "mp4", file);
    if (result >= 0 && (result = avio_open(&m->out->pb, file, AVIO_FLAG_WRITE)) < 0) {
        avformat_free_context(m->out);
        m->out = NULL;
    }
    return result < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_createFileHandler(JNIEnv *env, jobject self, jbyteArray path) {
    Muxer *m = ctx_get(env, self);
    if (m == NULL || m->out != NULL) return -1;
    char *file = file_name(env, path);
    int result = *file ? open_output(m, file) : -1;
    free(file);
    return result;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_openFileHandler(JNIEnv *env, jobject self, jbyteArray path) {
    Muxer *m = ctx_get(env, self);
    if (m == NULL || m->out != NULL) return -1;
    m->path = file_name(env, path);
    m->temporary = malloc(strlen(m->path) + 5);
    sprintf(m->temporary, "%s.tmp", m->path);
    if (avformat_open_input(&m->in, m->path, NULL, NULL) < 0) return -1;
    if (avformat_find_stream_info(m->in, NULL) < 0 || m->in->nb_streams > TRACKS || open_output(m, m->temporary) < 0) {
        avformat_close_input(&m->in);
        return -1;
    }
    for (unsigned i = 0; i < m->in->nb_streams; i++) {
        AVStream *st = avformat_new_stream(m->out, NULL);
        avcodec_parameters_copy(st->codecpar, m->in->streams[i]->codecpar);
        st->codecpar->codec_tag = 0;
        st->time_base = m->in->streams[i]->time_base;
    }
    return 0;
}

/* Writes the header, then the samples of the copied file. */
static int start(Muxer *m) {
    if (avformat_write_header(m->out, NULL) < 0) return -1;
    m->started = 1;
    AVPacket *p = av_packet_alloc();
    while (m->in != NULL && av_read_frame(m->in, p) >= 0) {
        av_packet_rescale_ts(p, m->in->streams[p->stream_index]->time_base, m->out->streams[p->stream_index]->time_base);
        p->pos = -1;
        av_interleaved_write_frame(m->out, p);
    }
    av_packet_free(&p);
    if (m->in != NULL) avformat_close_input(&m->in);
    return 0;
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

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_addVideoTrack(JNIEnv *env, jobject self, jint fps, jint width, jint height) {
    Muxer *m = muxer(env, self);
    if (m == NULL || m->started || m->out->nb_streams >= TRACKS) return -1;
    AVStream *st = avformat_new_stream(m->out, NULL);
    st->codecpar->codec_type = AVMEDIA_TYPE_VIDEO;
    st->codecpar->codec_id = AV_CODEC_ID_H264;
    st->codecpar->width = width;
    st->codecpar->height = height;
    st->avg_frame_rate = (AVRational) {fps > 0 ? fps : 25, 1};
    st->time_base = (AVRational) {1, 1000};
    return st->index;
}

/* Keeps one parameter set; with both, the track's avcC configuration is made of them. */
static jint parameter_set(JNIEnv *env, jobject self, jint index, jbyteArray buffer, int pps) {
    Muxer *m = muxer(env, self);
    AVStream *st = track(m, index);
    int len = fit(env, buffer, 256, 1);
    if (st == NULL || m->started || len < 4) return -1;
    (*env)->GetByteArrayRegion(env, buffer, 0, len, pps ? m->pps : m->sps);
    *(pps ? &m->ppsLength : &m->spsLength) = len;
    if (m->spsLength == 0 || m->ppsLength == 0) return 0;
    jbyte avcc[530] = {1, m->sps[1], m->sps[2], m->sps[3], (jbyte) 0xFF, (jbyte) 0xE1,
                       (jbyte) (m->spsLength >> 8), (jbyte) m->spsLength};
    int at = 8;
    memcpy(avcc + at, m->sps, m->spsLength);
    at += m->spsLength;
    avcc[at++] = 1;
    avcc[at++] = (jbyte) (m->ppsLength >> 8);
    avcc[at++] = (jbyte) m->ppsLength;
    memcpy(avcc + at, m->pps, m->ppsLength);
    return set_extradata(st, avcc, at + m->ppsLength);
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_addVideoH264SequenceParameterSet(JNIEnv *env, jobject self, jint index, jbyteArray buffer) {
    return parameter_set(env, self, index, buffer, 0);
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_addVideoH264PictureParameterSet(JNIEnv *env, jobject self, jint index, jbyteArray buffer) {
    return parameter_set(env, self, index, buffer, 1);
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
    if (!m->started && start(m) < 0) return -1;
    AVPacket *p = av_packet_alloc();
    av_new_packet(p, len);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) p->data);
    p->stream_index = index;
    p->flags = key ? AV_PKT_FLAG_KEY : 0;
    if (ms < 0 && st->codecpar->codec_type == AVMEDIA_TYPE_VIDEO) ms = 0;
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
    int result = m->started || start(m) >= 0 ? av_write_trailer(m->out) : -1;
    avio_closep(&m->out->pb);
    avformat_free_context(m->out);
    m->out = NULL;
    m->started = 0;
    if (m->temporary != NULL && result >= 0) rename(m->temporary, m->path);
    free(m->path);
    free(m->temporary);
    m->path = m->temporary = NULL;
    return result;
}

JNIEXPORT jint JNICALL Java_com_obtalin_video_Mp4Muxer_close(JNIEnv *env, jobject self) {
    Muxer *m = ctx_get(env, self);
    if (m != NULL && m->out != NULL) Java_com_obtalin_video_Mp4Muxer_closeFile(env, self);
    if (m != NULL && m->in != NULL) avformat_close_input(&m->in);
    if (m != NULL) {
        free(m->path);
        free(m->temporary);
    }
    free(m);
    ctx_set(env, self, NULL);
    return 0;
}
