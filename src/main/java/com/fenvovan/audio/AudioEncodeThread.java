/*
 * Runs an encoder on its own HandlerThread and passes every state change and every buffer through
 * one message queue. Public calls from any thread update state under lock and post a message.
 * EncodeHandler then calls the matching subclass hook and listener callback in order, so the hooks
 * and encode never run at the same time. Buffers flow from enqueue into pooled AudioBuffer
 * wrappers, whose arrays come from the subclass's allocateBytes, then through encode to the
 * listener, and back through releaseBuffer. Closing quits the thread after the close hooks have
 * run.
 */
package com.fenvovan.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvovan.util.ObjectPool;
import com.utils.AppLog;

public abstract class AudioEncodeThread
{
    /**
     * Guards state and message posting, so a state check and the message it sends happen together
     * with respect to other callers.
     */
    private Object lock = new Object();
    private AudioEncodeListener listener;
    private HandlerThread thread;
    private EncodeHandler handler;
    // 0 = idle, 1 = encoding, 2 = paused, 3 = closed
    private int state;
    /**
     * Recycles AudioBuffer wrappers; the byte arrays inside them are handled separately through
     * allocateBytes and recycleBytes.
     */
    private ObjectPool<AudioBuffer> bufferPool;

    public AudioEncodeThread(AudioEncodeListener listener)
    {
        this.listener = listener;
        // The thread is named after the concrete subclass and started at once, so its looper
        // exists before the handler is built on it.
        this.thread = new HandlerThread(this.getClass().getSimpleName());
        this.thread.start();
        this.handler = new EncodeHandler(this.thread.getLooper());
        this.state = 0;
        this.bufferPool = new BufferPool(this);
    }

    protected void notifyData(AudioBuffer buffer)
    {
        if (this.listener != null)
        {
            this.listener.onData(this, buffer);
        }
    }

    /**
     * Returns the array to the subclass and the wrapper to the pool. data is nulled, so a pooled
     * wrapper never still points at a recycled array.
     */
    public void releaseBuffer(AudioBuffer buffer)
    {
        if (buffer != null)
        {
            this.recycleBytes(buffer.data);
            buffer.data = null;
            this.bufferPool.release(buffer);
        }
    }

    public void pauseEncode()
    {
        synchronized (this.lock)
        {
            // Only an encoding thread can pause; any other state is logged and left unchanged.
            if (this.state == 1)
            {
                this.state = 2;
                this.handler.obtainMessage(1).sendToTarget();
            }
            else
            {
                AppLog.errorf(TAG, "pauseEncode error state:%d", new Object[]{Integer.valueOf(this.state)});
            }
        }
    }

    public void startEncode()
    {
        synchronized (this.lock)
        {
            // Allowed from idle or paused, so encoding can resume after a pause; a closed thread
            // cannot restart.
            if (this.state == 0 || this.state == 2)
            {
                this.state = 1;
                this.handler.obtainMessage(0).sendToTarget();
            }
            else
            {
                AppLog.errorf(TAG, "startEncode error state:%d", new Object[]{Integer.valueOf(this.state)});
            }
        }
    }

    public void close()
    {
        synchronized (this.lock)
        {
            if (this.state != 3)
            {
                this.state = 3;
            }
            else
            {
                AppLog.errorf(TAG, "close error state:%d", new Object[]{Integer.valueOf(this.state)});
            }

            // The close message is posted whether or not the state was already closed.
            this.handler.obtainMessage(4).sendToTarget();
        }
    }

    /**
     * Reads state without the lock. AacEncodeThread uses it as a quick filter, and enqueue checks
     * the state again under the lock.
     */
    public boolean isNotEncoding()
    {
        return this.state != 1;
    }

    /**
     * Fields are reset because pooled wrappers keep the values from their earlier use.
     */
    public AudioBuffer obtainBuffer(int size)
    {
        AudioBuffer buffer = this.bufferPool.acquire();
        buffer.data = this.allocateBytes(size);
        buffer.length = 0;
        buffer.timestamp = 0;
        buffer.isEof = false;
        return buffer;
    }

    public void enqueue(byte[] data, int len, int timestamp, Object... extras)
    {
        synchronized (this.lock)
        {
            // Input is copied into a pooled buffer only while encoding; in any other state it is
            // silently dropped.
            if (this.state == 1)
            {
                AudioBuffer buffer = this.obtainBuffer(len);
                buffer.length = len;
                System.arraycopy(data, 0, buffer.data, 0, len);
                buffer.timestamp = timestamp;
                buffer.isEof = false;
                buffer.extras = extras;
                // The copy travels as msg.obj, so encoding happens on the handler thread, and the
                // caller's array is free as soon as this returns.
                this.handler.obtainMessage(3, buffer).sendToTarget();
            }
        }
    }

    protected AudioBuffer wrapBuffer(AudioBuffer srcBuffer)
    {
        return srcBuffer;
    }

    protected abstract void recycleBytes(byte[] data);

    /**
     * The array supplied must hold at least size bytes, because enqueue copies len bytes into it
     * straight away.
     */
    protected abstract byte[] allocateBytes(int size);

    protected AudioBuffer onBufferReceived(AudioBuffer buffer)
    {
        return buffer;
    }

    /**
     * Runs on the handler thread. The handler does not release the input after this call, so an
     * implementation must release it itself. A non-null result is delivered to onData and then
     * released by the handler.
     */
    protected abstract AudioBuffer encode(AudioBuffer buffer);

    protected abstract void onEncodeClosed();

    protected abstract void onEncodePaused();

    protected abstract void onEncodeStarted();

    protected void onEncodeStopped()
    {
    }

    private static final String TAG = "k";

    private class EncodeHandler extends Handler
    {
        public EncodeHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: // started
                    AudioEncodeThread.this.onEncodeStarted();

                    if (AudioEncodeThread.this.listener != null)
                    {
                        AudioEncodeThread.this.listener.onReady(AudioEncodeThread.this);
                    }

                    break;

                case 1: // paused
                    AudioEncodeThread.this.onEncodePaused();

                    if (AudioEncodeThread.this.listener != null)
                    {
                        AudioEncodeThread.this.listener.onPause(AudioEncodeThread.this);
                    }

                    break;

                case 3: // encode a queued buffer
                    AudioBuffer buffer = (AudioBuffer) msg.obj;
                    // Called before encode so subclasses can update their own bookkeeping.
                    AudioEncodeThread.this.onBufferReceived(buffer);

                    if (buffer == null)
                    {
                        return;
                    }

                    AudioBuffer encoded = AudioEncodeThread.this.encode(buffer);

                    if (encoded == null)
                    {
                        return;
                    }

                    AudioEncodeThread.this.wrapBuffer(encoded);

                    if (encoded == null)
                    {
                        return;
                    }

                    if (AudioEncodeThread.this.listener != null)
                    {
                        // The listener must copy any bytes it wants to keep, because the buffer
                        // goes back to the pools as soon as onData returns.
                        AudioEncodeThread.this.listener.onData(AudioEncodeThread.this, encoded);
                    }

                    AudioEncodeThread.this.releaseBuffer(encoded);
                    break;

                case 2: // stopped
                    AudioEncodeThread.this.onEncodeStopped();

                    if (AudioEncodeThread.this.listener != null)
                    {
                        AudioEncodeThread.this.listener.onStopped(AudioEncodeThread.this);
                    }

                    break;

                // The listener gets onClose before the pool is cleared and the subclass flushes
                // and frees its encoder. quit stops the looper, so buffers still queued are never
                // handled.
                case 4: // closed

                    if (AudioEncodeThread.this.listener != null)
                    {
                        AudioEncodeThread.this.listener.onClose(AudioEncodeThread.this);
                    }

                    AudioEncodeThread.this.bufferPool.clear();
                    AudioEncodeThread.this.onEncodeClosed();
                    AudioEncodeThread.this.thread.quit();
            }
        }
    }
}
