/*
 * Runnable that makes the main activity refresh its unread badge each time it runs.
 */
package com.fenvovan.activity;

class MainDelayedRunnable implements Runnable {
    final MainActivity mainActivity;

    MainDelayedRunnable(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void run() {
        this.mainActivity.updateUnreadBadge();
    }
}
