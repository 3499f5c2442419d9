package com.fenvovan.audio;

/**
 * Feeds PCM from a PcmRecorder into the AAC pipeline of the base class. The recorder calls
 * onPcmData with each block. The forwarding flag passes blocks on only between startCapture and
 * stopCapture and ignores them at any other time.
 */
public class PcmAacCapture extends BaseAacAudioCapture implements AudioCallbacks.PcmListener {
    private PcmRecorder recorder;
    private boolean forwarding = false;

    public PcmAacCapture(int sampleRate, int channels, int bufferFrames) {
        super(sampleRate, channels, bufferFrames);
        this.recorder = new PcmRecorder(sampleRate, channels, bufferFrames);
        this.recorder.setListener(this);
    }

    @Override
    public void onPcmData(byte[] data, int len) {
        if (this.forwarding) {
            this.forwardData(data, len);
        }
    }

    @Override
    protected void releaseCapture() {
        this.recorder.release();
    }

    @Override
    protected boolean prepareCapture() {
        return this.recorder.prepare();
    }

    @Override
    protected void startCapture() {
        // Set before the recorder starts, so its very first block is forwarded.
        this.forwarding = true;
        this.recorder.start();
    }

    @Override
    protected void stopCapture() {
        this.forwarding = false;
        this.recorder.stop();
    }
}
