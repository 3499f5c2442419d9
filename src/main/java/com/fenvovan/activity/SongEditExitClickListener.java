/*
 * Exit button of the song editor's confirm dialog: dismisses it and clears the reference, then
 * finishes the editor.
 */
package com.fenvovan.activity;

import android.view.View;

class SongEditExitClickListener implements View.OnClickListener {
    final SongEditActivity songEditActivity;

    SongEditExitClickListener(SongEditActivity activity) {
        this.songEditActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.songEditActivity.confirmDialog != null) {
            this.songEditActivity.confirmDialog.dismiss();
            this.songEditActivity.confirmDialog = null;
        }

        // Runs even when no dialog was set.
        this.songEditActivity.finish();
    }
}
