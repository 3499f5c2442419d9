/*
 * Dismisses the activity's dialog and sets the field to null, so repeated clicks or later checks
 * find no dialog to close.
 */
package com.fenvovan.activity;

import android.view.View;

class SongCommitDialogDismissListener implements View.OnClickListener {
    final SongCommitActivity activity;

    SongCommitDialogDismissListener(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
            this.activity.dialog = null;
        }
    }
}
