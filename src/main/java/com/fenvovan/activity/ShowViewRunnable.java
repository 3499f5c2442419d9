/*
 * Runnable that makes the activity's scoreTipsView visible, looking up the view when it runs
 * rather than at construction.
 */
package com.fenvovan.activity;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final SongEditActivity activity;

    ShowViewRunnable(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scoreTipsView.setVisibility(View.VISIBLE);
    }
}
