package com.fenvovan.activity;

/**
 * Hides the play state bar again; slideInPlayState removes a pending run.
 */
class WorkNewAutoHideRunnable implements Runnable {
    final WorkNewActivity activity;

    WorkNewAutoHideRunnable(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.slideOutPlayState();
    }
}
