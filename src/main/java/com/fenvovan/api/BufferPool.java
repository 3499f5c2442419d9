/*
 * Keeps recycled byte and float arrays for reuse behind a lazily created singleton. obtain scans
 * the pooled list under a lock for an array of exactly the requested length, removes and returns
 * it, or else allocates a new one, and recycle adds an array back. Reused float arrays are
 * zero-filled before return, while reused byte arrays keep their old contents.
 */
package com.fenvovan.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BufferPool {
    private static BufferPool instance;

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        if (instance == null) {
            instance = new BufferPool();
        }
        return instance;
    }

    public class PoolMap {
        private HashMap<Integer, List<Object>> pools;
        private Lock lock;

        protected PoolMap() {
            pools = new HashMap();
            lock = new ReentrantLock();
        }
    }

    public class ByteArrayPool {
        /**
         * Holds byte[] entries typed as Object, hence the cast in obtain.
         */
        private List<Object> pool;
        private Lock lock;

        protected ByteArrayPool() {
            pool = new ArrayList();
            lock = new ReentrantLock();
        }

        public void recycle(byte[] bytes) {
            // Null arrays are ignored, and the same array may be added more than once.
            if (bytes == null) {
                return;
            }
            lock.lock();
            pool.add(bytes);
            lock.unlock();
        }

        /**
         * Returns the first array of exactly that length; with pooled lengths [16, 32], obtain(32)
         * returns the second and leaves [16], while obtain(8) allocates a fresh array.
         */
        public byte[] obtain(int size) {
            lock.lock();
            int i = 0;
            while (i < pool.size()) {
                byte[] buffer = (byte[]) pool.get(i);
                if (buffer.length == size) {
                    pool.remove(i);
                    // Nothing releases the lock via finally, so each exit path unlocks before
                    // returning.
                    lock.unlock();
                    return buffer;
                }
                i++;
            }
            lock.unlock();
            // A negative size throws NegativeArraySizeException here, after the lock is released.
            return new byte[size];
        }

        public void clear() {
            lock.lock();
            pool.clear();
            lock.unlock();
        }
    }

    public class FloatArrayPool {
        private List<Object> pool;
        private Lock lock;

        protected FloatArrayPool() {
            pool = new ArrayList();
            lock = new ReentrantLock();
        }

        public void recycle(float[] bytes) {
            if (bytes == null) {
                return;
            }
            lock.lock();
            pool.add(bytes);
            lock.unlock();
        }

        public float[] obtain(int size) {
            lock.lock();
            int i = 0;
            while (i < pool.size()) {
                float[] buffer = (float[]) pool.get(i);
                if (buffer.length == size) {
                    float[] reused = (float[]) pool.remove(i);
                    // Zero-fills the array so callers get the same contents as a freshly allocated
                    // float array.
                    Arrays.fill(reused, 0);
                    lock.unlock();
                    return reused;
                }
                i++;
            }
            lock.unlock();
            return new float[size];
        }
    }

    /**
     * Each pool has its own lock, so byte and float callers never block each other.
     */
    private ByteArrayPool byteArrayPool = new ByteArrayPool();
    private PoolMap poolMap = new PoolMap();
    private FloatArrayPool floatArrayPool = new FloatArrayPool();

    public byte[] obtainBytes(int size) {
        return byteArrayPool.obtain(size);
    }

    public void recycleBytes(byte[] bytes) {
        byteArrayPool.recycle(bytes);
    }

    public void clearBytes() {
        byteArrayPool.clear();
    }

    public float[] obtainFloats(int size) {
        return floatArrayPool.obtain(size);
    }

    public void recycleFloats(float[] bytes) {
        floatArrayPool.recycle(bytes);
    }
}
