package com.fenvovan.activity;

class SongEditRefreshTask implements Runnable {
    final SongEditDelayedCallback owner;
    SongEditRefreshTask(SongEditDelayedCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The task holds the callback and reaches the activity through its activity field. A
        // player started again since then is left playing.
        if (owner.activity.audioPlayer == owner.player) {
            owner.activity.resetPlayback();
        }
    }
}
