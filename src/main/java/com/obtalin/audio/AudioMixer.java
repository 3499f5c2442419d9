/*
 * Declares the contract for a mixer that opens a voice source and an MP3 source with an output
 * path, controls playback and position, and reports results through three nested listener types
 * and an Integer position callback.
 */
package com.obtalin.audio;

import com.fenvovan.widget.Callback;

/**
 * 混音输出器
 */
public interface AudioMixer {
    interface DataListener {
        void onData(byte[] data, int length);
    }

    interface CompleteListener {
        void onComplete();
    }

    interface ProgressListener {
        void onProgress(int percent, int mode);
    }

    /**
     * open() takes a recordingVoice flag, while openWithOptions() takes autoStart and enableRawAac
     * flags instead.
     */
    void open(String voiceFileData, String mp3FileData, String outputPath, boolean recordingVoice);

    void openWithOptions(String voiceFileData, String mp3FileData, String outputPath, boolean autoStart, boolean enableRawAac);

    /**
     * Moves the start time (milliseconds) without reseeking.
     */
    void setVolume(int startTimeMs);

    /**
     * Takes seconds, unlike seekTo(), getPositionMs() and setTimeRange(), which use milliseconds.
     */
    void seekToSeconds(int sec);

    /**
     * Unlike seekToSeconds(), this takes milliseconds and returns an int result.
     */
    int seekTo(int ms);
    /**
     * 当前位置 毫秒
     * @return
     */
    long getPositionMs();

    void setTimeRange(int startMs, int endMs);

    /**
     * The bitrate, sample rate and buffered size are reported as plain ints with no unit stated by
     * the interface.
     */
    int getBitrate();

    int getSampleRate();

    int getBufferedSize();

    void pause();

    void release();

    void stop();

    AudioConfig getInfo();

    void start();

    void flush();

    void setMute(boolean mute);
    /**
     * 是否循环播放
     *
     * @param loop
     */
    void setLooping(boolean loop);

    int getDuration();

    boolean isPlaying();

    void setOnDataListener(DataListener listener);

    void setOnCompleteListener(CompleteListener listener);

    void setOnProgressListener(ProgressListener listener);

    void setOnPositionListener(Callback<Integer> listener);

    void prepare();

    /**
     * Links a voice AudioPlayer to this mixer; AudioPlayer.setMixer() declares the link in the
     * other direction.
     */
    void setVoicePlayer(AudioPlayer player);
}
