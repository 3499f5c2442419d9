package com.fenvovan.activity;

/**
 * When run, forwards to playScoreTipsAnimation on the activity.
 */
class SongEditRunnable implements Runnable {

    final SongEditActivity activity;

    SongEditRunnable(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playScoreTipsAnimation();
    }
}
