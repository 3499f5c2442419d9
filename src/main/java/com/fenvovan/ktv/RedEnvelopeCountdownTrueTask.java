/*
 * Plays the red envelope sound if the setting allows, then runs the same one-second polling loop
 * as the false variant. On expiry it posts message 2 with true.
 */
package com.fenvovan.ktv;

import com.fenvovan.AppSettings;

class RedEnvelopeCountdownTrueTask implements Runnable {

    final KtvLiveRoomPresenter presenter;
    RedEnvelopeCountdownTrueTask(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (AppSettings.getInstance().isRedEnvelopeSound()) {
            presenter.soundEffectPlayer.playSound(presenter.redEnvelopeSoundId);
        }
        // st is shared with the other countdown task, so starting either one sets the flag that
        // both loops watch.
        presenter.st = true;
        int retry = 0;
        // 每秒檢查一次，紅包介面開啟時重新計數
        while (presenter.st) {
            try {
                Thread.sleep(1000);
                if (presenter.isOpeningRoomPacket) {
                    presenter.logDebug("紅包: 顯示紅包介面");
                    retry = 0;
                } else if (retry == presenter.retryCount) {
                    presenter.logDebug("紅包: 顯示紅包介面--------:" + retry);
                    presenter.st = false;
                    presenter.handler.sendMessage(presenter.handler.obtainMessage(2, true));
                } else {
                    presenter.logDebug("紅包: 顯示紅包介面:" + retry);
                    retry++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
