/*
 * Exercises AudioBufferQueue on the plain JVM. push copies the given number of bytes into a chunk,
 * and pop returns chunks first in, first out, or null when empty. recycle hands a chunk's array
 * back so a later push of that length reuses it. clear drops the queued chunks and returns their
 * arrays to BufferPool's singleton, which the last test reads directly.
 */
package com.obtalin.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvovan.api.BufferPool;

import org.junit.Test;

import java.util.Arrays;

/** The recorded PCM queue between the record thread and the save thread. */
public class AudioBufferQueueTest {

    @Test
    public void chunksComeOutInOrderAsCopies() {
        AudioBufferQueue queue = new AudioBufferQueue();
        byte[] pcm = {1, 2, 3, 4};
        queue.push(pcm, 4);
        // Changing pcm after the first push must not change the queued chunk, so push copies. The
        // second push takes only the first two bytes, 9 and 2.
        pcm[0] = 9;
        queue.push(pcm, 2);

        assertEquals(2, queue.size());
        AudioBufferQueue.AudioChunk first = queue.pop();
        // Only getLength bytes are compared, since the chunk's array need not be exactly that
        // long.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Arrays.copyOf(first.getData(), first.getLength()));
        AudioBufferQueue.AudioChunk second = queue.pop();
        assertArrayEquals(new byte[]{9, 2}, Arrays.copyOf(second.getData(), second.getLength()));
        assertNull(queue.pop());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void recycledDataIsReusedForTheNextChunkOfThatSize() {
        AudioBufferQueue queue = new AudioBufferQueue();
        queue.push(new byte[333], 333);
        AudioBufferQueue.AudioChunk chunk = queue.pop();
        byte[] data = chunk.getData();
        queue.recycle(chunk);

        queue.push(new byte[333], 333);
        // After recycle, the next push of the same length gets that very array back.
        assertSame(data, queue.pop().getData());
    }

    @Test
    public void clearEmptiesTheQueueAndHandsTheDataBack() {
        AudioBufferQueue queue = new AudioBufferQueue();
        byte[] pcm = new byte[777];
        Arrays.fill(pcm, (byte) 42);
        queue.push(pcm, 777);
        // clear returns each queued chunk's array to the pool. The last check reads it back by
        // asking the pool for the same size.
        queue.clear();

        assertEquals(0, queue.size());
        assertNull(queue.pop());
        // the pool hands back the cleared chunk's array, bytes and all
        assertEquals(42, BufferPool.getInstance().obtainBytes(777)[0]);
    }
}
