/*
 * Pool for ChunkBuffer's chunks: each new chunk gets a data array sized to the owning buffer's
 * capacity at creation time, and recycling clears that array reference.
 */
package com.fenvovan.ktv.buffer;

import com.fenvovan.util.ObjectPool2;

class ChunkPool extends ObjectPool2<ChunkBuffer.Chunk> {

    final ChunkBuffer buffer;

    ChunkPool(ChunkBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    protected void onRecycle(ChunkBuffer.Chunk chunk) {
        chunk.data = null;
    }

    @Override
    protected ChunkBuffer.Chunk createObject() {
        ChunkBuffer.Chunk chunk = new ChunkBuffer.Chunk();
        chunk.data = new byte[buffer.capacity];
        chunk.length = 0;
        return chunk;
    }
}
