package com.fenvovan.activity;

/**
 * Calls initMusic (a new take) on the activity on whatever thread runs it.
 */
class SingSongInitMusicTask implements Runnable {
    final SingSongActivity activity;
    SingSongInitMusicTask(SingSongActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initMusic();
    }
}
