package com.fenvovan.audio;

import com.fenvovan.util.ObjectPool;

/**
 * Pool of AudioBuffer wrappers for one encode thread. New wrappers start empty, and onRelease
 * hands any array still attached back to the thread's recycleBytes.
 */
class BufferPool extends ObjectPool<AudioBuffer> {
    @Override
    protected void onRelease(AudioBuffer buffer) {
        byte[] data = buffer.data;

        if (data != null) {
            thread.recycleBytes(data);
        }
    }

    @Override
    protected AudioBuffer createInstance() {
        return new AudioBuffer();
    }

    BufferPool(AudioEncodeThread thread) {
        super();
        this.thread = thread;
    }

    final AudioEncodeThread thread;
}
