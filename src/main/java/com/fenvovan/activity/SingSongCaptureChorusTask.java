/*
 * Runnable that, when run, calls captureChorusBitmaps on the SingSongActivity it was built with.
 */
package com.fenvovan.activity;

class SingSongCaptureChorusTask implements Runnable {
    final SingSongActivity activity;

    SingSongCaptureChorusTask(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.captureChorusBitmaps();
    }
}
