/*
 * Closes the tip dialog reached through the click listener's activity; tipDialog must be set
 * before this runs.
 */
package com.fenvovan.activity;

import android.view.View;

class SongCommitRewardDismissListener implements View.OnClickListener {
    final SongCommitRewardClickListener activity;

    SongCommitRewardDismissListener(SongCommitRewardClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.activity.tipDialog.dismiss();
    }
}
