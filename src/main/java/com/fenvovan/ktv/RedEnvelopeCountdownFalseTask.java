/*
 * Blocks its thread, polling once a second, until retryCount consecutive seconds pass without a
 * room packet opening. It then posts message 2 with false to the handler to advance the red
 * envelope queue.
 */
package com.fenvovan.ktv;

class RedEnvelopeCountdownFalseTask implements Runnable {

    final KtvLiveRoomPresenter presenter;
    RedEnvelopeCountdownFalseTask(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.st = true;
        int retry = 0;
        // 每秒檢查一次，紅包介面開啟時重新計數
        while (presenter.st) {
            // Another thread can end the loop by clearing st; an interrupt is only printed and
            // polling continues.
            try {
                Thread.sleep(1000);
                if (presenter.isOpeningRoomPacket) {
                    presenter.logDebug("waitingChangeNextTask2紅包: 顯示紅包介面");
                    retry = 0;
                } else if (retry == presenter.retryCount) {
                    presenter.logDebug("waitingChangeNextTask2紅包: 顯示紅包介面--------:" + retry);
                    presenter.st = false;
                    presenter.handler.sendMessage(presenter.handler.obtainMessage(2, false));
                } else {
                    presenter.logDebug("waitingChangeNextTask2紅包: 顯示紅包介面:" + retry);
                    retry++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
