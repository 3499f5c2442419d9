package com.fenvovan.activity;

import android.view.View;

/**
 * Every click plays the score tips animation, and the clicked view is ignored.
 */
class SongEditPrimaryClickListener implements View.OnClickListener {
    final SongEditActivity activity;
    SongEditPrimaryClickListener(SongEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.playScoreTipsAnimation();
    }
}
