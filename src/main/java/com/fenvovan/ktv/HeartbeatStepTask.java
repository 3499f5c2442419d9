/*
 * Marks the room view's song as playing, adds one step to songChangeCount, which HeartbeatTask
 * caps at 3, and clears isStatScheduled.
 */
package com.fenvovan.ktv;

class HeartbeatStepTask implements Runnable {

    final KtvLiveRoomPresenter presenter;
    HeartbeatStepTask(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.roomView.setSongPlaying(true);
        presenter.songChangeCount++;
        presenter.isStatScheduled = false;
    }
}
