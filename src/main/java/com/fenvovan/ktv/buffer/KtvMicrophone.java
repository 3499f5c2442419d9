/*
 * Runs the local side of a karaoke session: powerOn builds a music player and a recorder,
 * registers this object as their data, completion, prepared and progress listener, and routes
 * their PCM into two ChunkBuffers read by a SoundHandler. onPcmData fills musicBuffer once a
 * preload count has passed, and onData fills voiceBuffer. Shutdown has two halves: onComplete sets
 * musicOff, onPrepared sets voiceOff, and the callback passed to powerOff fires once, only when
 * both are set. The mute and gain setters do nothing until powerOn has created their targets.
 */
package com.fenvovan.ktv.buffer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.obtalin.audio.AudioMixer;
import com.obtalin.audio.AudioPlayer;
import com.obtalin.audio.AudioRecorder;
import com.obtalin.audio.MusicPlayer;
import com.fenvovan.AppSettings;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.widget.Callback;
import com.utils.AppLog;

import java.lang.reflect.Method;

public class KtvMicrophone implements AudioPlayer.PcmListener, AudioMixer.DataListener, AudioMixer.CompleteListener, AudioPlayer.PreparedListener, AudioMixer.ProgressListener {
    private ChunkBuffer musicBuffer;
    private ChunkBuffer voiceBuffer;
    private int writtenBytes;
    private int preloadBytes;
    /**
     * Both flags start true, so calling powerOff before any powerOn fires its callback
     * immediately.
     */
    private boolean musicOff = true;
    private boolean voiceOff = true;
    private SoundHandler mixer;
    private AudioMixer musicPlayer;
    private AudioPlayer recorder;
    private Callback<Integer> offListener;
    private AudioMixer.ProgressListener listener;

    @Override
    public void onPcmData(byte[] pcm, int byteCount) {
        // skip data until the preload amount has been consumed
        if (writtenBytes < preloadBytes) {
            // Whole chunks are dropped even when one overshoots. With preloadBytes 1026 and
            // 1024-byte chunks, the first two chunks are only counted (1024, then 2048) and the
            // third is written.
            writtenBytes += byteCount;
        } else {
            writeBuffer(musicBuffer, pcm, byteCount);
        }
    }

    public void powerOn(String musicPath, String originalPath, int gainPreference, int nominator) {

        AppLog.errorf("KtvMicroPhone", "powerOn,musicFilePath:%s,originaPath:%s", musicPath, originalPath);
        AppSettings settings = AppSettings.getInstance();
        musicPlayer = new MusicPlayer();
        musicPlayer.setOnProgressListener(this);
        // The original track is used when its path exists and the setting asks for it. Otherwise
        // musicPath is opened, and it loops only if the setting is on and nominator is 1.
        if (originalPath != null && settings.isKtvPlayOriginal()) {
            musicPlayer.open(originalPath, null, null, nominator == 1);

            AppLog.errorf("KtvMicroPhone", "originaPath: %s", originalPath);
        } else {
            musicPlayer.open(musicPath, null, null, nominator == 1);
            if (settings.isKtvPlayOriginal() && nominator == 1) {
                musicPlayer.setLooping(true);
            }
            AppLog.errorf("KtvMicroPhone", "musicFilePath: %s", musicPath);
        }

        musicPlayer.flush();
        musicPlayer.setOnDataListener(this);

        musicPlayer.setOnCompleteListener(this);
        this.recorder = new AudioRecorder(true);
        musicPlayer.setVoicePlayer(recorder);

        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        AudioManager prettyPrinter = (AudioManager) topActivity.getSystemService(Context.AUDIO_SERVICE);
        int latency = 0;
        // output latency is read through a hidden AudioManager method
        try {
            // Any failure here is swallowed, and latency stays 0 for setReverbPreset.
            Method reflectMethod = prettyPrinter.getClass().getMethod("getOutputLatency", int.class);
            latency = (Integer) reflectMethod.invoke(prettyPrinter, AudioManager.STREAM_MUSIC);
            AppLog.error("KtvMicroPhone", "latency:" + latency);
        } catch (Exception ignored) {
        }

        recorder.setDataSource((String) null);
        recorder.setReverbPreset(latency);
        recorder.setOnDataListener(this);
        recorder.setMixer(musicPlayer);
        recorder.setOnPreparedListener(this);

        // Buffers left from an earlier powerOn are flushed before being replaced.
        if (musicBuffer != null) {
            musicBuffer.flush();
        }
        if (voiceBuffer != null) {
            voiceBuffer.flush();
        }
        musicBuffer = new ChunkBuffer(2048);
        voiceBuffer = new ChunkBuffer(4096);
        mixer = new SoundHandler(musicBuffer, voiceBuffer);
        mixer.setSongId(gainPreference);
        mixer.setAudioInput(recorder);
        mixer.setMusicSource(musicPlayer);
        voiceBuffer.start();
        musicBuffer.start();
        mixer.start();
        recorder.start();
        // With both flags cleared, powerOff must wait for onComplete and onPrepared.
        musicOff = false;
        voiceOff = false;
        writtenBytes = 0;
        preloadBytes = recorder.getDuration() + (musicPlayer.getDuration() / musicPlayer.getSampleRate());
        // Rounded up to an even count: a sum of 1025 becomes 1026, while 1024 stays.
        if (preloadBytes % 2 == 1) {
            preloadBytes++;
        }
    }

    public void setMusicMuted(boolean isMuted) {
        if (musicPlayer != null) {
            musicPlayer.setMute(isMuted);
        }
    }

    public void setMixGain(int gainNumerator) {
        if (mixer != null) {
            mixer.addPendingBytes(gainNumerator);
        }
    }

    @Override
    public void onComplete() {
        AppLog.error("KtvMicroPhone", "Music onCompletion");
        // Music completion closes the music side; the callback fires here only if onPrepared has
        // already closed the voice side.
        voiceBuffer.flush();
        musicOff = true;
        checkOffState();
    }

    @Override
    public void onPrepared(AudioPlayer recorder) {
        AppLog.error("KtvMicroPhone", "Record onRecordStop");
        // The recorder's prepared callback closes the voice side, emptying musicBuffer and also
        // stopping the music player.
        musicBuffer.flush();

        if (musicPlayer != null) {
            musicPlayer.stop();
        }

        voiceOff = true;

        checkOffState();
    }

    private void checkOffState() {
        AppLog.error("KtvMicroPhone", "checkOffState,isMusicOff:" + musicOff + ",isVoiceOff" + voiceOff);

        if (musicOff && voiceOff && offListener != null) {
            offListener.accept(0);
            // Clearing the listener keeps a later onComplete or onPrepared from firing it again.
            offListener = null;
        }
    }

    @Override
    public void onData(byte[] buffer, int length) {
        writeBuffer(voiceBuffer, buffer, length);
    }

    private void writeBuffer(ChunkBuffer buffer, byte[] pcm, int byteCount) {
        // Null buffers and counts of zero or less are ignored; write exceptions are printed and
        // are not passed back to the audio source.
        if (buffer != null && byteCount > 0) {
            try {
                buffer.write(pcm, byteCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(AudioMixer.ProgressListener listener) {
        this.listener = listener;
    }

    public void powerOff(Callback<Integer> callback) {
        AppLog.error("KtvMicroPhone", "powerOff");
        // The callback is stored before checkOffState, so it fires here only if both sides have
        // already stopped; otherwise the later of onComplete and onPrepared fires it.
        offListener = callback;
        if (recorder != null) {
            recorder.setMuted(false);
        }

        if (musicPlayer != null) {
            musicPlayer.prepare();

            AppLog.error("KtvMicroPhone", "mMusicPlayer gc()");
        }
        checkOffState();

        if (mixer != null) {
            mixer.stop();
        }
    }

    public void setRecordMute(boolean isMute) {
        if (recorder != null) {
            recorder.setReverbEnabled(isMute);
        }
    }

    @Override
    public void onProgress(int progress, int total) {
        if (listener != null) {
            listener.onProgress(progress, total);
        }
    }
}
