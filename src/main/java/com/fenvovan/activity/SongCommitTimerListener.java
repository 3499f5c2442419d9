/*
 * Timer callback that ignores the delivered Long and calls onUploadResult on the commit activity.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.Callback;

class SongCommitTimerListener implements Callback<Long> {
    final SongCommitActivity activity;

    SongCommitTimerListener(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long aLong) {
        activity.onUploadResult();
    }
}
