package com.fenvovan.activity;

class SongEditRefreshTask implements Runnable {
    final SongEditDelayedCallback owner;
    SongEditRefreshTask(SongEditDelayedCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The task holds the callback and reaches the activity through its activity field.
        owner.activity.resetPlayback();
    }
}
