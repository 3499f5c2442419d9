/*
 * Runs on the UI thread after the skip countdown ends. It adds the skip prompt to the room as a
 * system message, then calls jumpQueue on the queue controller; both singletons must already
 * exist.
 */
package com.fenvovan.ktv.fragments;

import com.fenvovan.R;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;

class KtvLiveSkipPromptRunnable implements Runnable {

    final KtvLiveSkipTimerTask task;

    KtvLiveSkipPromptRunnable(KtvLiveSkipTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        KtvRoomManager.getInstanceIfCreated().addSystemMessage(task.fragment.getString(R.string.skip_you_prompt));
        KtvQueueController.peekInstance().jumpQueue();
    }

}
