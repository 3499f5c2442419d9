package com.fenvovan.audio;

/**
 * The microphone as a VoiceMoveCalc, recorded by a PcmRecorder: pause stops the recording and
 * keeps the microphone, stop releases it.
 */
public class VoiceRecorder implements VoiceMoveCalc, AudioCallbacks.PcmListener {
    private final PcmRecorder recorder;
    private Listener listener;

    public VoiceRecorder(int sampleRate, int channels, int bufferFrames) {
        recorder = new PcmRecorder(sampleRate, channels, bufferFrames);
        recorder.setListener(this);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean prepare() {
        return recorder.prepare();
    }

    @Override
    public void start() {
        recorder.start();
    }

    @Override
    public void pause() {
        recorder.stop();
    }

    @Override
    public void stop() {
        recorder.release();
    }

    @Override
    public void onPcmData(byte[] data, int len) {
        Listener l = listener;
        if (l != null) {
            l.onVoiceData(this, data, len);
        }
    }
}
