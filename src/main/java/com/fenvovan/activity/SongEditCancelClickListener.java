/*
 * Dialog button on the song editor that closes and forgets the confirm dialog, then starts the
 * sing activity.
 */
package com.fenvovan.activity;

import android.view.View;

class SongEditCancelClickListener implements View.OnClickListener {
    final SongEditActivity songEditActivity;

    SongEditCancelClickListener(SongEditActivity activity) {
        this.songEditActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.songEditActivity.confirmDialog != null) {
            this.songEditActivity.confirmDialog.dismiss();
            // Nulling the field lets other handlers see that no dialog is open.
            this.songEditActivity.confirmDialog = null;
        }

        this.songEditActivity.startSingActivity();
    }
}
