/*
 * Records voice to a file through one shared MediaRecorder, using static state and synchronized
 * start, stop and release. start configures the recorder, starts it, sets the recording flag and
 * kicks off AmplitudeHandler, which polls getVolumeLevel every 200 ms until the flag clears. stop
 * clears the flag, which ends the polling. release also frees the recorder and drops the amplitude
 * listener.
 */
package com.fenvovan.im.utils;

import android.media.MediaRecorder;
import android.os.Handler;

import com.utils.AppLog;

public class VoiceRecorder {

    private static final String logTag = "com.fenvovan.im.utils.x";

    private static MediaRecorder recorder;
    static AmplitudeListener amplitudeListener;
    static boolean recording;
    /**
     * Created when the class loads, with no explicit looper, so it binds to the looper of the
     * thread that first touches this class.
     */
    private static Handler handler = new AmplitudeHandler();

    public static boolean isRecording() {
        return recording;
    }

    /**
     * stop runs first so the recorder is stopped before it is freed; the next start then creates a
     * new recorder.
     */
    public static synchronized void release() {
        if (recorder != null) {
            log("release");
            stop();
            recorder.release();
            recorder = null;
            amplitudeListener = null;
        }
    }

    public static synchronized void stop() {
        // Does nothing when no recording is active, so calling stop twice is harmless.
        if (recorder == null || !recording) {
            return;
        }

        log("Record Stop");

        try {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            recorder.stop();
            recording = false;
        } catch (Exception e) {
            e.printStackTrace();
            log("Stop Faiture : " + e.getMessage());
            recording = false;
        }
    }

    /**
     * getMaxAmplitude returns 0 to 32767, so with maxLevel 7 the result runs from 1 to 7; for
     * example, 16384 gives 7*16384/32768+1 = 4. Any exception, such as one from a missing
     * recorder, yields 1.
     */
    static int getVolumeLevel(int maxLevel) {
        try {
            return maxLevel * recorder.getMaxAmplitude() / 32768 + 1;
        } catch (Exception ignore) {
            return 1;
        }
    }

    public static synchronized void start(String fileName, VoiceRecorder.AmplitudeListener amplitudeListener, VoiceRecorder.MaxDurationListener maxDurationListener) {
        try {
            log("Start Record");
            // An active recording is released, so the new recording starts on a fresh recorder.
            if (recording) {
                release();
            }

            if (recorder == null) {
                recorder = new MediaRecorder();
                log("Create New Recorder");
            }

            VoiceRecorder.amplitudeListener = amplitudeListener;

            log("Config");

            // reset returns a reused recorder to its initial state before it is configured again.
            recorder.reset();
            recorder.setAudioSource(1);
            recorder.setOutputFormat(2);
            recorder.setAudioEncoder(3);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setOutputFile(fileName);
            // Caps each recording at 60000 ms.
            recorder.setMaxDuration(60000);
            recorder.setOnInfoListener(new RecordInfoListener(maxDurationListener));
            recorder.prepare();
            // The flag is set before start, so that if start throws, the stop() call in the catch
            // still runs its cleanup and clears the flag.
            recording = true;
            recorder.start();
            // The first message starts the 200 ms polling loop in AmplitudeHandler.
            handler.sendEmptyMessage(0);

            log("Compelete");

        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Clearing the flag here also ends amplitude polling, without stopping the recorder.
     */
    public static void setRecording(boolean recording) {
        VoiceRecorder.recording = recording;
    }

    public interface AmplitudeListener {
        void onAmplitude(int level);
    }

    public interface MaxDurationListener {
        void onMaxDuration();
    }

    private static void log(String msg) {
        AppLog.debug(logTag, msg);
    }
}
