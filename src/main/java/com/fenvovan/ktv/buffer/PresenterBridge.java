/*
 * Feeds a SoundPlayer from the room manager's presenter-voice queue and returns each played chunk
 * through recyclePacket. The manager is read from the owning KtvPresenter.
 */
package com.fenvovan.ktv.buffer;

import com.fenvovan.ktv.beans.PcmChunk;

class PresenterBridge implements SoundPlayer.SoundFeeder {
    final KtvPresenter owner;

    PresenterBridge(KtvPresenter p) {
        owner = p;
    }

    @Override
    public PcmChunk nextFrame() {
        return owner.ktvManager.pollPresenterVoice();
    }

    @Override
    public void recycleFrame(PcmChunk chunk) {
        owner.ktvManager.recyclePacket(chunk);
    }
}
