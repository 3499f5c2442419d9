/*
 * Drains presenter.pendingUids in small batches, marking the song as not playing for each uid that
 * is not the user's own. While uids remain, it reposts presenter.heartRunnable after 200 ms.
 */
package com.fenvovan.ktv;

import com.fenvovan.AppConfig;

class MessageQueueTask implements Runnable {

    final KtvLiveRoomPresenter presenter;
    MessageQueueTask(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.lastHeartSendTime = System.currentTimeMillis();

        // 每次最多處理兩個，剩下的 200ms 後再處理
        int heartCount = 0;
        while (!presenter.pendingUids.isEmpty()) {
            int uid = presenter.pendingUids.remove(0);

            if (presenter.roomView != null && uid != AppConfig.getInstance().tokenInfo.uid) {
                presenter.roomView.setSongPlaying(false);
            }

            // The break comes after removal, so each run consumes two uids; e.g. 5 uids take three
            // runs: 2, 2, then 1.
            if (heartCount >= 1) {
                break;
            }
            heartCount++;
        }

        if (!presenter.pendingUids.isEmpty()) {
            // Removing first keeps only one pending post of heartRunnable.
            presenter.handler.removeCallbacks(presenter.heartRunnable);
            presenter.handler.postDelayed(presenter.heartRunnable, 200);
        }
    }
}
