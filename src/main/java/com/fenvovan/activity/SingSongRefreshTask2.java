package com.fenvovan.activity;

/**
 * Calls initMusic (a new take) on the activity on whatever thread runs it.
 */
class SingSongRefreshTask2 implements Runnable {
    final SingSongActivity activity;
    SingSongRefreshTask2(SingSongActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initMusic();
    }
}
