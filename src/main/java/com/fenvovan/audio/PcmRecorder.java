/*
 * Captures microphone audio through AudioRecord: prepare opens the device once, start launches a
 * named reader thread that loops on read and passes each non-empty block to the current listener,
 * stop clears the volatile flag and waits briefly for that thread, and release stops and then
 * frees the device. Calls go prepare, start, stop, release; start does nothing before prepare
 * succeeds or while already recording.
 */
package com.fenvovan.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import android.util.Log;

/**
 * Records 16-bit PCM from the microphone on its own thread and hands each read block of
 * bufferFrames frames to the listener.
 */
public class PcmRecorder {
    private static final String TAG = "PcmRecorder";

    private final int sampleRate;
    private final int channels;
    private final int bufferFrames;
    private AudioCallbacks.PcmListener listener;
    private AudioRecord audioRecord;
    private Thread readThread;
    private volatile boolean recording;

    public PcmRecorder(int sampleRate, int channels, int bufferFrames) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bufferFrames = bufferFrames;
    }

    public void setListener(AudioCallbacks.PcmListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the microphone; false when it cannot be opened (no permission, no device).
     */
    public boolean prepare() {
        // A second call after success reuses the open recorder instead of opening another.
        if (audioRecord != null) {
            return true;
        }
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Sizes the device buffer for two reads: frames × channels × 2 bytes per 16-bit sample ×
        // 2, so 1024 stereo frames give 8192 bytes unless getMinBufferSize asks for more; a
        // negative error code from it loses to the computed size.
        int size = Math.max(minSize, bufferFrames * channels * 2 * 2);
        try {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            // A constructor that fails without throwing leaves the state uninitialized; releasing
            // it frees the native side before reporting failure.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            audioRecord = record;
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "prepare: " + e);
            return false;
        }
    }

    public void start() {
        final AudioRecord record = audioRecord;
        if (record == null || recording) {
            return;
        }
        recording = true;
        record.startRecording();
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The same buffer is refilled on every read, so a listener must copy any bytes it
                // keeps before returning.
                byte[] buffer = new byte[bufferFrames * channels * 2];
                while (recording) {
                    int len = record.read(buffer, 0, buffer.length);
                    // A negative result is an AudioRecord error code; the loop ends but recording
                    // stays true, so stop still tears down.
                    if (len < 0) {
                        Log.w(TAG, "read error " + len);
                        break;
                    }
                    // Read once into a local so a concurrent setListener(null) cannot clear it
                    // between the check and the call.
                    AudioCallbacks.PcmListener l = listener;
                    if (len > 0 && l != null) {
                        l.onPcmData(buffer, len);
                    }
                }
            }
        }, TAG);
        readThread.start();
    }

    public void stop() {
        if (!recording) {
            return;
        }
        // Cleared before stopping the device so the reader loop exits after its current read.
        recording = false;
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "stop: " + e);
        }
        if (readThread != null) {
            try {
                // Waits at most one second; the thread reference is dropped even if it is still
                // running.
                readThread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
    }

    public void release() {
        // Stopping first ends the reader thread's use of the recorder before it is released.
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
