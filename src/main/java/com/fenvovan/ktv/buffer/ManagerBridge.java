/*
 * Adapts the KtvVoiceManager's room manager as a SoundPlayer source: frames are polled from its
 * user-voice queue, and each played frame is handed back through recyclePacket.
 */
package com.fenvovan.ktv.buffer;

import com.fenvovan.ktv.beans.PcmChunk;

class ManagerBridge implements SoundPlayer.SoundFeeder {
    final KtvVoiceManager controller;

    ManagerBridge(KtvVoiceManager c) {
        controller = c;
    }

    @Override
    public PcmChunk nextFrame() {
        return controller.manager.pollUserVoice();
    }

    @Override
    public void recycleFrame(PcmChunk packet) {
        controller.manager.recyclePacket(packet);
    }
}
