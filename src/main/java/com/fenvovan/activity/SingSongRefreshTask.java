package com.fenvovan.activity;

/**
 * Wraps captureChorusBitmaps so it can be posted to a view.
 */
class SingSongRefreshTask implements Runnable {
    final SingSongActivity activity;

    SingSongRefreshTask(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.captureChorusBitmaps();
    }
}
