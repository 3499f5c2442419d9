/*
 * Supplies fresh, empty PcmChunk objects to ObjectPool2 for KtvRoomManager's singer and presenter
 * voice chunks.
 */
package com.fenvovan.ktv;

import com.fenvovan.ktv.beans.PcmChunk;
import com.fenvovan.util.ObjectPool2;

class PacketPool extends ObjectPool2<PcmChunk> {
    final KtvRoomManager owner;
    PacketPool(KtvRoomManager o) {
        owner = o;
    }
    @Override
    protected PcmChunk createObject() {
        return new PcmChunk();
    }
}
