/*
 * Turns a stream of byte writes into fixed-size chunks, which a reader then takes from a queue one
 * at a time. write copies bytes into a staging array of capacity bytes and queues a pooled Chunk
 * each time that array fills. flush queues any partial remainder, and read polls one chunk, copies
 * it out and gives it back to the pool. Nothing is written, flushed or read until start runs, and
 * stop empties the pool and drops the queue until the next start.
 */
package com.fenvovan.ktv.buffer;

import com.fenvovan.util.ObjectPool2;

import java.util.concurrent.LinkedBlockingQueue;

public class ChunkBuffer
{
    private ObjectPool2<Chunk> pool;
    private byte[] buffer;
    private int filled;
    private LinkedBlockingQueue<Chunk> queue;
    private boolean started = false;

    int capacity;

    public ChunkBuffer(int perSize)
    {
        this.capacity = perSize;
        pool = new ChunkPool(this);
        queue = new LinkedBlockingQueue<>();
        buffer = new byte[capacity];
        filled = 0;
        started = false;
    }

    private void flushPartial()
    {
        if ( filled > 0 )
        {
            Chunk chunk = pool.acquire();
            if ( filled > capacity ) filled = capacity;
            System.arraycopy(buffer, 0, chunk.data, 0, filled);
            chunk.length = filled;
            enqueue(chunk);
        }
    }

    // Copies data into the staging buffer; each time it is full, a whole chunk is queued.
    public void write(byte[] buffer, int length)
    {
        if ( !started || length <= 0 ) return;
        int srcOffset = 0;
        // Loops while the input can fill the rest of the staging array. For example, with capacity
        // 4, filled 3 and length 6: one byte completes a chunk, four more complete another, and
        // the last byte stays staged with filled set to 1.
        while ( length >= this.buffer.length - filled )
        {
            int n = this.buffer.length - filled;
            System.arraycopy(buffer, srcOffset, this.buffer, filled, n);
            srcOffset += n;
            filled += n;
            length -= n;
            if ( filled == this.buffer.length )
            {
                Chunk chunk = pool.acquire();
                // The staged bytes are copied into the chunk, so the staging array can be reused
                // at once after filled is reset.
                System.arraycopy(this.buffer, 0, chunk.data, 0, this.buffer.length);
                chunk.length = this.buffer.length;
                try
                {
                    queue.put(chunk);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                filled = 0;
            }
        }
        System.arraycopy(buffer, srcOffset, this.buffer, filled, length);
        filled += length;
    }

    public void flush()
    {
        if ( started ) flushPartial();
    }

    public void stop()
    {
        // Setting the queue to null makes read return -1 until start creates a new queue.
        started = false;
        pool.releaseAll();
        queue.clear();
        queue = null;
    }

    private void enqueue(Chunk chunk)
    {
        try
        {
            queue.put(chunk);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when stopped, without a queue or empty. Otherwise it copies at most size bytes of
     * the oldest chunk, drops the rest of that chunk, and returns the chunk to the pool either
     * way.
     */
    public int read(byte[] buffer, int size)
    {
        LinkedBlockingQueue<Chunk> q = queue;
        if ( !started || q == null ) return -1;
        if ( q.size() == 0 ) return -1;
        try
        {
            Chunk chunk = q.poll();
            if ( chunk == null ) return -1;
            int got = Math.min(chunk.length, size);
            if ( got > 0 ) System.arraycopy(chunk.data, 0, buffer, 0, got);
            pool.release(chunk);
            return got;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    public void start()
    {
        if ( !started )
        {
            // A queue dropped by stop is created again here, so the buffer can be restarted.
            if ( queue == null ) queue = new LinkedBlockingQueue<>();
            started = true;
            filled = 0;
        }
    }

    static class Chunk
    {
        public byte[] data;
        public int length;
    }
}
