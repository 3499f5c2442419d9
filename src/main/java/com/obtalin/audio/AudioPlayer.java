/*
 * Declares the contract for a player of one audio file that supports prepare, start, pause and
 * seek, echo and reverb switches, muting and looping, and reports through prepared, PCM-data and
 * progress listeners.
 */
package com.obtalin.audio;

import com.fenvovan.widget.PairListener;

public interface AudioPlayer {
    interface PreparedListener {
        void onPrepared(AudioPlayer mp);
    }

    interface PcmListener {
        void onPcmData(byte[] data, int length);
    }

    void prepare();

    void setStartPosition(int startPosMS);

    void setDataSource(String file);

    void setEchoEnabled(boolean enable);

    boolean isPlaying();

    boolean isCompleted();

    /**
     * start() reports a boolean result, while pause(), stop() and release() return nothing.
     */
    boolean start();

    void pause();

    void stop();

    void release();

    void reset();

    int getCurrentPosition();

    int getDuration();

    void seekTo(int startTimeMs);

    void setOnPreparedListener(PreparedListener listener);

    void setOnDataListener(PcmListener listener);

    void setReverbPreset(int preset);

    void setReverbEnabled(boolean enabled);

    void setLooping(boolean looping);

    void setMuted(boolean mute);

    boolean isValid();

    void setAutoStart(boolean auto);

    /**
     * 获取当前播放位置的时间戳
     */
    long getTimestamp();

    int getBufferedBytes();

    /**
     * Links this player back to a mixer, the reverse of AudioMixer.setVoicePlayer().
     */
    void setMixer(AudioMixer mixer);

    /**
     * Progress arrives as a pair of Integers.
     */
    void setOnProgressListener(PairListener<Integer, Integer> progressListener);
}
