/*
 * Dialog button that only dismisses the song editor's confirm dialog and clears its reference,
 * leaving the editor open.
 */
package com.fenvovan.activity;

import android.view.View;

class SongEditResingDismissListener implements View.OnClickListener {
    final SongEditActivity songEditActivity;

    SongEditResingDismissListener(SongEditActivity activity) {
        this.songEditActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when no dialog is set.
        if (this.songEditActivity.confirmDialog != null) {
            this.songEditActivity.confirmDialog.dismiss();
            this.songEditActivity.confirmDialog = null;
        }

    }
}
