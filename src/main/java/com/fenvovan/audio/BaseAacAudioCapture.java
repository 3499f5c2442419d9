/*
 * Connects a PCM source, provided by a subclass, to an AacEncodeThread and passes the encoded AAC
 * bytes to one OnCaptureDataListener. Callers go through open, start, stop and close in that
 * order, and each public step pairs a subclass capture hook with the matching encoder call.
 * Subclasses push PCM through forwardData, and encoded data comes back through the
 * AudioEncodeListener callbacks this class implements.
 */
package com.fenvovan.audio;

import com.utils.AppLog;

public abstract class BaseAacAudioCapture implements AudioEncodeListener
{
    protected final int sampleRate;
    protected final int channels;
    protected final int bufferFrames;
    private AacEncodeThread encodeThread;
    private OnCaptureDataListener listener;

    public BaseAacAudioCapture(int sampleRate, int channels, int bufferFrames)
    {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bufferFrames = bufferFrames;
    }

    public void setListener(OnCaptureDataListener listener)
    {
        this.listener = listener;
    }

    /**
     * The timestamp is always 0. Data that arrives before open or after close is dropped, because
     * encodeThread is null then.
     */
    protected void forwardData(byte[] data, int len)
    {
        if (this.encodeThread != null)
        {
            this.encodeThread.enqueue(data, len, 0);
        }
    }

    @Override
    public void onReady(AudioEncodeThread encodeThread)
    {
        AppLog.debug("BaseAacAudioCapture", "onReady");
    }

    @Override
    public void onPause(AudioEncodeThread encodeThread)
    {
        AppLog.debug("BaseAacAudioCapture", "onPause");
    }

    public final boolean open()
    {
        boolean opened = this.prepareCapture();

        // The encoder is created only after the source prepares successfully, and only once until
        // close clears it; the bitrate is fixed at 64000.
        if (opened && this.encodeThread == null)
        {
            // Example: 1024 frames of stereo give an output buffer of 1024 * 2 * 2 = 4096 bytes.
            this.encodeThread = new AacEncodeThread(this, this.sampleRate, 64000, this.channels, this.computeBufferSize(this.bufferFrames, this.channels));
        }

        return opened;
    }

    public final void start()
    {
        if (this.encodeThread != null)
        {
            // Encoding is started before capture so that the encoder's state check does not drop
            // the first PCM blocks.
            this.encodeThread.startEncode();
        }

        this.startCapture();
    }

    public final void stop()
    {
        // Capture stops first, so no new PCM arrives while the encoder moves to paused.
        this.stopCapture();

        if (this.encodeThread != null)
        {
            this.encodeThread.pauseEncode();
        }
    }

    public final void close()
    {
        this.releaseCapture();

        if (this.encodeThread != null)
        {
            this.encodeThread.close();
            // After close, open must be called again to create a fresh encoder thread.
            this.encodeThread = null;
        }
    }

    @Override
    public void onStopped(AudioEncodeThread encodeThread)
    {
        AppLog.debug("BaseAacAudioCapture", "onStopped");
    }

    @Override
    public void onData(AudioEncodeThread encodeThread, AudioBuffer buffer)
    {
        if (this.listener != null)
        {
            // The buffer is released after this returns, so the listener must copy any bytes it
            // needs.
            this.listener.onData(this, buffer.data, buffer.length);
        }
    }

    @Override
    public void onClose(AudioEncodeThread encodeThread)
    {
        AppLog.debug("BaseAacAudioCapture", "onClose");
    }

    protected int computeBufferSize(int bufferFrames, int channels)
    {
        // Two bytes per 16-bit sample, times the number of channels, for each frame.
        return bufferFrames * 2 * channels;
    }

    protected abstract void releaseCapture();

    protected abstract boolean prepareCapture();

    protected abstract void startCapture();

    protected abstract void stopCapture();

    public interface OnCaptureDataListener
    {
        void onData(BaseAacAudioCapture capture, byte[] data, int len);
    }
}
