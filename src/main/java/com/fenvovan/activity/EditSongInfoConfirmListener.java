/*
 * Confirm handler for the song info editor: closes its result dialog if one is set, returns the
 * edited song info to the caller and finishes the activity.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

class EditSongInfoConfirmListener implements View.OnClickListener {
    final EditSongInfoActivity editSongInfoActivity;

    EditSongInfoConfirmListener(EditSongInfoActivity activity) {
        this.editSongInfoActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.editSongInfoActivity.resultDialog != null) {
            this.editSongInfoActivity.resultDialog.dismiss();
        }

        Intent result = new Intent();
        result.putExtra("songInfo", this.editSongInfoActivity.songInfo);
        // -1 is Activity.RESULT_OK; the caller reads the data from the "songInfo" extra.
        this.editSongInfoActivity.setResult(-1, result);
        this.editSongInfoActivity.finish();
    }
}
