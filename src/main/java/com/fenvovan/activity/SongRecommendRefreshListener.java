/*
 * On click, turns search off on the recommendation screen by calling setSearchEnabled(false), and
 * does nothing else.
 */
package com.fenvovan.activity;

import android.view.View;

class SongRecommendRefreshListener implements View.OnClickListener {
    final SongRecommendActivity activity;

    SongRecommendRefreshListener(SongRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setSearchEnabled(false);
    }
}
