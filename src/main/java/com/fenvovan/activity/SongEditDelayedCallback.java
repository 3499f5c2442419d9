package com.fenvovan.activity;

import com.fenvovan.widget.Callback;

class SongEditDelayedCallback implements Callback<Long> {
    final SongEditActivity activity;

    SongEditDelayedCallback(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long aLong) {
        // The value is ignored. It schedules a SongEditRefreshTask on the content root 2000 ms
        // later.
        activity.getContentRoot().postDelayed(new SongEditRefreshTask(this), 2000L);
    }
}
