/*
 * Clears the live-state display and the stored gift sender, icon and count once updateIntervalMs
 * has passed since lastShowTime; an earlier run changes nothing.
 */
package com.fenvovan.ktv;

class RoomTimeoutTask implements Runnable {

    final KtvLiveRoomPresenter presenter;
    RoomTimeoutTask(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - presenter.lastShowTime >= presenter.updateIntervalMs) {
            presenter.roomView.updateLiveState(false, false, 0, null, null);
            presenter.lastShowTime = 0;
            presenter.giftSenderUid = 0;
            presenter.giftIconUrl = null;
            presenter.giftCount = 0;
        }
    }
}
