/*
 * Finishes the song info screen when its close control is clicked.
 */
package com.fenvovan.activity;

import android.view.View;

class SongInfoFinishListener implements View.OnClickListener {
    final SongInfoActivity activity;

    SongInfoFinishListener(SongInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
