/*
 * Calls the activity's imController.pulse about every 100 ms by reposting activity.pulseRunnable
 * on mainHandler. It stops once the activity is marked destroyed.
 */
package com.fenvovan.activity;

class PulseRunnable implements Runnable {
    final MainActivity activity;

    PulseRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isDestroyed) return;
        activity.imController.pulse();
        activity.mainHandler.postDelayed(activity.pulseRunnable, 100);
    }
}
