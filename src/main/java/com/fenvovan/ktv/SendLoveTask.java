package com.fenvovan.ktv;

class SendLoveTask implements Runnable {

    final KtvLivePresenter2 presenter;
    SendLoveTask(KtvLivePresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.logDebug("發送愛心");
        presenter.lastUpdateTime = System.currentTimeMillis();
        // Empty payload, unlike the praise HeartbeatTask sends with type 22.
        KtvQueueController.peekInstance().sendMessage(22, System.currentTimeMillis(), "");
        presenter.isReady = false;
    }
}
