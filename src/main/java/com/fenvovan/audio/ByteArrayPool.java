package com.fenvovan.audio;

import com.fenvovan.util.PriorityObjectPool;

/**
 * Pool of byte arrays for AacEncodeThread; createItem builds a fresh array whose length is the
 * requested size.
 */
class ByteArrayPool extends PriorityObjectPool<byte[]> {

    ByteArrayPool(AacEncodeThread thread) {
        this.encodeThread = thread;
    }

    @Override
    protected byte[] createItem(int i) {
        return new byte[i];
    }

    final AacEncodeThread encodeThread;
}
