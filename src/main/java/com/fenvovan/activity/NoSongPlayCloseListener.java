/*
 * Finishes the no-song-play screen when its close control is clicked.
 */
package com.fenvovan.activity;

import android.view.View;

class NoSongPlayCloseListener implements View.OnClickListener {
    final NoSongPlayActivity activity;

    NoSongPlayCloseListener(NoSongPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
