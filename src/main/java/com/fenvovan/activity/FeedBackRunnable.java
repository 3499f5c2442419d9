/*
 * A Runnable that shows the loading dialog of the FeedBackActivity it was built with each time it
 * runs.
 */
package com.fenvovan.activity;

class FeedBackRunnable implements Runnable {

    final FeedBackActivity activity;

    FeedBackRunnable(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoadingDialog();
    }
}
