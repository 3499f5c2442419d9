/*
 * Closes the commit dialog with dismissAllowingStateLoss, which still works after the activity
 * state has been saved.
 */
package com.fenvovan.activity;

import android.view.View;

class SongCommitDismissClick implements View.OnClickListener {
    final SongCommitActivity activity;

    SongCommitDismissClick(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelDialog.dismissAllowingStateLoss();
    }
}
