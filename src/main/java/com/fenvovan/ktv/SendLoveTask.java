/*
 * Sends one TYPE_HEART message with an empty body through the queue controller, records the send
 * time in lastUpdateTime, and then clears isReady.
 */
package com.fenvovan.ktv;

import com.obtalin.im.IMProtoControler;

class SendLoveTask implements Runnable {

    final KtvLiveRoomPresenter presenter;
    SendLoveTask(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.logDebug("發送愛心");
        presenter.lastUpdateTime = System.currentTimeMillis();
        KtvQueueController.peekInstance().sendMessage(IMProtoControler.TYPE_HEART, System.currentTimeMillis(), "");
        presenter.isReady = false;
    }
}
