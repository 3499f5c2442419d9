package com.fenvovan.activity;

import android.view.View;

class SongEditSecondaryClickListener implements View.OnClickListener {
    final SongEditActivity activity;
    SongEditSecondaryClickListener(SongEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click shares the score image, and the clicked view is ignored.
        this.activity.shareScoreImage();
    }
}
