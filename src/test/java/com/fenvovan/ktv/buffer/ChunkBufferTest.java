/*
 * Pins the behaviour of ChunkBuffer with a chunk size of 4. Writes are split into whole chunks
 * that become readable at once, while a partial tail waits for flush. Each read returns one chunk
 * and -1 when none is ready, and nothing passes before start or after stop. bytes builds counting
 * sequences, so a chunk's content shows which written bytes it holds. read trims the output to the
 * returned count and maps -1 to null.
 */
package com.fenvovan.ktv.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/** The KTV voice stream buffer: bytes leave in chunks of the buffer's size, in order. */
public class ChunkBufferTest {

    private static byte[] bytes(int from, int count) {
        byte[] b = new byte[count];
        // Consecutive values, for example from 5 and count 4 giving 5, 6, 7, 8; the byte cast
        // wraps values past 127.
        for (int i = 0; i < count; i++) b[i] = (byte) (from + i);
        return b;
    }

    private static byte[] read(ChunkBuffer buffer, int size) {
        byte[] out = new byte[size];
        int got = buffer.read(out, size);
        // If 3 bytes come back into a 16-byte array, only those 3 are kept.
        return got < 0 ? null : Arrays.copyOf(out, got);
    }

    @Test
    public void writesAreCutIntoFullChunksAndTheRestWaitsForFlush() {
        ChunkBuffer buffer = new ChunkBuffer(4);
        buffer.start();
        buffer.write(bytes(1, 1), 1);
        buffer.write(bytes(2, 9), 9);

        // The writes give 10 bytes in all, 1 to 10, so chunks 1 to 4 and 5 to 8 are ready and
        // bytes 9 and 10 are staged.
        assertArrayEquals(bytes(1, 4), read(buffer, 16));
        assertArrayEquals(bytes(5, 4), read(buffer, 16));
        // two bytes stay staged until flush
        assertEquals(-1, buffer.read(new byte[16], 16));
        buffer.flush();
        assertArrayEquals(bytes(9, 2), read(buffer, 16));
        assertEquals(-1, buffer.read(new byte[16], 16));
    }

    @Test
    public void aShortReadTakesAWholeChunkAndDropsItsTail() {
        ChunkBuffer buffer = new ChunkBuffer(4);
        buffer.start();
        buffer.write(bytes(1, 8), 8);

        // A 3-byte read of the 4-byte chunk 1 to 4 yields 1, 2, 3; byte 4 is lost and the next
        // read starts at 5.
        assertArrayEquals(bytes(1, 3), read(buffer, 3));
        assertArrayEquals(bytes(5, 4), read(buffer, 4));
    }

    @Test
    public void nothingFlowsBeforeStartOrAfterStop() {
        ChunkBuffer buffer = new ChunkBuffer(4);
        buffer.write(bytes(1, 8), 8);
        buffer.flush();
        // Neither the write nor the flush made data readable before start.
        assertEquals(-1, buffer.read(new byte[8], 8));

        buffer.start();
        buffer.write(bytes(1, 4), 4);
        buffer.stop();
        assertEquals(-1, buffer.read(new byte[8], 8));
    }

    @Test
    public void chunksFromThePoolCarryNoStaleBytes() {
        ChunkBuffer buffer = new ChunkBuffer(4);
        buffer.start();
        buffer.write(bytes(1, 4), 4);
        read(buffer, 4);
        // the recycled chunk is reused for a shorter flush: only the new bytes count
        buffer.write(bytes(20, 1), 1);
        buffer.flush();
        // Only the single new byte is returned, not the four-byte length of the reused chunk.
        assertArrayEquals(bytes(20, 1), read(buffer, 4));
    }
}
