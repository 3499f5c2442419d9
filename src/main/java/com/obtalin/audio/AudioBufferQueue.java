/*
 * Hands PCM byte chunks from a producer thread to a consumer thread in first-in, first-out order.
 * push copies the caller's bytes into a pooled AudioChunk whose array comes from the shared
 * BufferPool, and pop removes the oldest chunk. Each access to the pending list happens under one
 * ReentrantLock. A popped chunk belongs to the caller until it is passed to recycle, which returns
 * both its byte array and the chunk object to their pools; clear recycles everything still queued.
 */
package com.obtalin.audio;

import com.fenvovan.api.BufferPool;
import com.fenvovan.widget.ObjectPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioBufferQueue {
    private ObjectPool<AudioChunk> chunkPool = null;
    private List<AudioChunk> pending = new ArrayList<>();
    private Lock lock;

    public AudioBufferQueue() {
        chunkPool = new ObjectPool<AudioChunk>(AudioChunk.class);
        lock = new ReentrantLock();
    }

    /**
     * The bytes are copied by AudioChunk.fill, so the caller may reuse buffer as soon as this
     * returns.
     */
    public void push(byte[] buffer, int length) {
        lock.lock();
        AudioChunk chunk = chunkPool.acquire();
        chunk.fill(buffer, length);
        pending.add(chunk);
        lock.unlock();
    }

    /**
     * Returns null when nothing is queued instead of blocking, so consumers have to poll.
     */
    public AudioChunk pop() {
        AudioChunk chunk = null;
        lock.lock();
        if (pending.size() > 0) {
            chunk = pending.remove(0);
        }
        lock.unlock();
        return chunk;
    }

    public boolean isEmpty() {
        lock.lock();
        boolean empty = pending.isEmpty();
        lock.unlock();
        return empty;
    }

    public int size() {
        lock.lock();
        int size = pending.size();
        lock.unlock();
        return size;
    }

    /**
     * After this call the chunk and its array belong to the pools again and must not be read. A
     * null chunk is ignored.
     */
    public void recycle(AudioChunk chunk) {
        if (chunk == null)
            return;
        BufferPool.getInstance().recycleBytes(chunk.getData());
        if (chunkPool != null) {
            chunkPool.release(chunk);
        }
    }

    public void clear() {
        lock.lock();
        while (pending.size() > 0) {
            AudioChunk obj = pending.remove(0);
            recycle(obj);
        }
        lock.unlock();
    }

    public static class AudioChunk {
        private byte[] data;
        private int length;

        /**
         * A null or empty buffer with a positive size returns early, leaving data and length
         * unchanged. A zero or negative size only sets length.
         */
        public void fill(byte[] buffer, int bufferSize) {
            if (bufferSize > 0) {
                if (buffer == null || buffer.length <= 0)
                    return;
                data = BufferPool.getInstance().obtainBytes(bufferSize);
                System.arraycopy(buffer, 0, data, 0, bufferSize);
            }
            length = bufferSize;
        }

        public int getLength() {
            return length;
        }

        public byte[] getData() {
            return data;
        }

    }
}
