/*
 * Pools byte arrays through inherited PriorityObjectPool behaviour and keeps the presenter given
 * at construction as its owner.
 */
package com.fenvovan.ktv.buffer;

import com.fenvovan.util.PriorityObjectPool;

class ByteArrayPool extends PriorityObjectPool<byte[]> {
    final KtvPresenter owner;

    ByteArrayPool(KtvPresenter p) {
        owner = p;
    }

    /**
     * New arrays match the requested size exactly.
     */
    @Override
    protected byte[] createItem(int size) {
        return new byte[size];
    }

}
