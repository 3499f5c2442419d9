/*
 * A Runnable whose only action is to hide the play controls of the WorkActivity it holds.
 */
package com.fenvovan.activity;

class WorkRefreshRunnable implements Runnable {
    final WorkActivity activity;

    WorkRefreshRunnable(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hidePlayControls();
    }
}
