/*
 * Runnable that returns the app to its main screen by calling ActivityStackManager's returnToMain.
 */
package com.fenvovan.activity;

import com.fenvovan.api.ActivityStackManager;

class SplashRefreshTask implements Runnable {
    final SplashActivity activity;

    SplashRefreshTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityStackManager.getInstance().returnToMain();
    }
}
