package com.fenvovan.activity;

import com.fenvovan.widget.Callback;
import com.obtalin.audio.PCMPlayer;

class SongEditDelayedCallback implements Callback<Long> {
    final SongEditActivity activity;
    /** The player this callback was set on; the reset runs only while it is still current. */
    final PCMPlayer player;

    SongEditDelayedCallback(SongEditActivity activity) {
        this.activity = activity;
        this.player = activity.audioPlayer;
    }

    @Override
    public void accept(Long aLong) {
        // The value is ignored. It schedules a SongEditRefreshTask on the content root 2000 ms
        // later.
        activity.getContentRoot().postDelayed(new SongEditRefreshTask(this), 2000L);
    }
}
