/*
 * Encodes raw 16-bit PCM into AAC on the handler thread owned by the base class, and throttles
 * input when too many buffers are waiting. Capture code calls enqueue, which counts pending
 * buffers under countLock and hands them to the base class. The handler thread then calls
 * onBufferReceived, which lowers the count, and encode, which slices the PCM into 2048-byte
 * chunks, feeds each chunk to the AAC encoder and gathers the output into one pooled buffer. Byte
 * arrays for every buffer are taken from and returned to bytePool. Closing flushes the encoder's
 * remaining output to the listener before the encoder is released.
 */
package com.fenvovan.audio;

import android.util.Log;

import com.obtalin.video.AacEncoder;
import com.fenvovan.util.PriorityObjectPool;

public class AacEncodeThread extends AudioEncodeThread
{
    private int sampleRate;
    private int bitrate;
    private int channels;
    private AacEncoder encoder;
    private byte[] pcmChunk;
    private byte[] encodedChunk;
    private AudioBuffer outputBuffer;
    private PriorityObjectPool<byte[]> bytePool;
    /**
     * Flipped on each enqueue while the backlog is above 20. Starting at true means the first call
     * over the limit flips it to false and is dropped, and the next call is kept.
     */
    private boolean dropToggle = true;
    private Object countLock = new Object();
    /**
     * Counts buffers accepted by enqueue but not yet taken by the handler thread. The caller
     * thread and the handler thread both change it, so every access goes through countLock.
     */
    private int pendingCount = 0;
    /**
     * Its timestamp is reset on start and pause, and it is dropped on close; nothing here fills
     * its data.
     */
    private AudioBuffer tempBuffer = new AudioBuffer();

    public AacEncodeThread(AudioEncodeListener listener, int sampleRate, int bitrate, int channels, int bufferSize)
    {
        super(listener);
        this.outputBuffer = null;
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
        this.channels = channels;
        // Fixed 2048-byte scratch arrays: pcmChunk bounds the input of each encoder call, and
        // encodedChunk takes each call's output before it is appended to outputBuffer.
        this.pcmChunk = new byte[2048];
        this.encodedChunk = new byte[2048];
        this.outputBuffer = new AudioBuffer();
        // Collects the encoded output of one whole input buffer, so bufferSize must cover all AAC
        // bytes produced from one enqueued PCM buffer; the capture class passes the raw PCM size
        // of frames times 2 times channels.
        this.outputBuffer.data = new byte[bufferSize];
        this.outputBuffer.isEof = false;
        // allocateBytes draws arrays from this pool and recycleBytes hands them back with their
        // length.
        this.bytePool = new ByteArrayPool(this);
        this.initEncoder();
    }

    private void initEncoder()
    {
        this.encoder = new AacEncoder(this.sampleRate, this.bitrate, this.channels);
    }

    @Override
    public void enqueue(byte[] data, int len, int timestamp, Object... extras)
    {
        // Buffers offered while idle, paused or closed are discarded before they touch the
        // counter.
        if (!this.isNotEncoding())
        {
            synchronized (this.countLock)
            {
                // When the queue is backed up, drop every other buffer
                if (this.pendingCount > 20)
                {
                    this.dropToggle = !this.dropToggle;
                    if (!this.dropToggle)
                    {
                        return;
                    }
                }

                // Counted here on the caller thread and taken off again in onBufferReceived on the
                // handler thread.
                this.pendingCount++;
            }

            super.enqueue(data, len, timestamp, extras);
        }
    }

    @Override
    protected AudioBuffer onBufferReceived(AudioBuffer buffer)
    {
        // Runs on the handler thread just before encode, so the count only covers buffers still
        // waiting in the message queue.
        synchronized (this.countLock)
        {
            this.pendingCount--;
        }

        super.onBufferReceived(buffer);
        return buffer;
    }

    @Override
    protected AudioBuffer encode(AudioBuffer buffer)
    {
        // Stays null when the input is empty or the encoder produced nothing, which tells the
        // handler to deliver nothing.
        AudioBuffer encodedBuffer = null;

        if (buffer != null && buffer.length > 0)
        {
            // outputBuffer is reused on every call, so its length is cleared first.
            this.outputBuffer.length = 0;
            int readIndex = 0;
            int writeIndex = 0;

            while (readIndex < buffer.length)
            {
                int copyLen;
                // Example: a 5000-byte input is split into chunks of 2048, 2048 and 904 bytes.
                if (readIndex + this.pcmChunk.length <= buffer.length)
                {
                    copyLen = this.pcmChunk.length;
                }
                else
                {
                    copyLen = buffer.length - readIndex;
                }

                System.arraycopy(buffer.data, readIndex, this.pcmChunk, 0, copyLen);
                readIndex += copyLen;
                // Computed from the bytes copied into this chunk as 16-bit samples: 2048 / 2 / 2 =
                // 512 for a full stereo chunk, 1024 for mono.
                int samples = copyLen / 2 / this.channels;
                int encodedSize = this.encoder.encodeInterleaved(this.pcmChunk, samples, this.encodedChunk);

                // A call that returns zero or less appends nothing, and writeIndex stays where it
                // was.
                if (encodedSize > 0)
                {
                    System.arraycopy(this.encodedChunk, 0, this.outputBuffer.data, writeIndex, encodedSize);
                    writeIndex += encodedSize;
                }
            }

            this.outputBuffer.length = writeIndex;

            if (this.outputBuffer.length > 0)
            {
                // The output is copied into a pooled buffer of exactly the encoded size, so
                // outputBuffer is free for the next call. The handler releases the returned buffer
                // after the listener's onData.
                encodedBuffer = this.obtainBuffer(this.outputBuffer.length);
                System.arraycopy(this.outputBuffer.data, 0, encodedBuffer.data, 0, this.outputBuffer.length);
                encodedBuffer.length = this.outputBuffer.length;
                encodedBuffer.timestamp = buffer.timestamp;
                // The input buffer goes back to the pools once its PCM has been consumed.
                this.releaseBuffer(buffer);
            }
        }

        // The input is also released when nothing was produced, so each input buffer is released
        // once, on either path.
        if (encodedBuffer == null)
        {
            this.releaseBuffer(buffer);
        }

        return encodedBuffer;
    }

    @Override
    protected void onEncodePaused()
    {
        this.log("audio onEncodePaused mMemoryPool size:" + this.bytePool.getCachedCount() + ",alloc size:" + this.bytePool.getMissCount());

        if (this.tempBuffer != null)
        {
            // Timestamps restart from zero after every pause and every start.
            this.tempBuffer.timestamp = 0;
        }
    }

    @Override
    protected void onEncodeStarted()
    {
        this.log("audio onEncodeStarted mMemoryPool size:" + this.bytePool.getCachedCount() + ",alloc size:" + this.bytePool.getMissCount());

        if (this.tempBuffer != null)
        {
            this.tempBuffer.timestamp = 0;
        }
    }

    @Override
    protected byte[] allocateBytes(int size)
    {
        return this.bytePool.acquire(size);
    }

    @Override
    protected void recycleBytes(byte[] data)
    {
        // Null or empty arrays are not returned to the pool.
        if (data != null && data.length > 0)
        {
            this.bytePool.release(data, data.length);
        }
    }

    @Override
    protected void onEncodeClosed()
    {
        Log.e(TAG, "onEncodeClosed");
        if (this.encoder != null)
        {
            // Drains audio still held inside the encoder into outputBuffer and sends it straight
            // to the listener, without a pooled copy, before the encoder is closed.
            this.outputBuffer.length = this.encoder.flush(this.outputBuffer.data);

            if (this.outputBuffer.length > 0)
            {
                this.notifyData(this.outputBuffer);
            }

            this.encoder.close();
            // Every reference is cleared, so a later call finds encoder null and skips this block.
            this.outputBuffer.data = null;
            this.tempBuffer.data = null;
            this.encoder = null;
            this.outputBuffer = null;
            this.tempBuffer = null;
            this.log("onEncodeClosed");
        }
    }

    // Logging is disabled
    private void log(String msg)
    {
    }

    private static final String TAG = "b";
}
