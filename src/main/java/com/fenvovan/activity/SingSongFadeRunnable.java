/*
 * Steps a countdown on SingSongActivity's skip-point layout. Each run hides one marker, reposts
 * skipPointRunnable one second later and advances the index. The run after the last marker hides
 * the whole layout and lets the lyric view show previous lines.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongFadeRunnable implements Runnable {

    final SingSongActivity activity;

    SingSongFadeRunnable(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final int total = activity.skipPointLayout.getChildCount();
        if (activity.skipPointIndex >= total) {
            activity.lyricView.setShowPrevious(true);
            activity.skipPointLayout.setVisibility(View.GONE);
        } else {
            // Markers disappear from the last child toward the first: with 3 children, index 0, 1
            // and 2 hide children 2, 1 and 0.
            activity.skipPointLayout.getChildAt(total - 1 - activity.skipPointIndex).setVisibility(View.INVISIBLE);
            // Removing pending callbacks before reposting ensures that only one delayed run is
            // queued.
            activity.skipPointLayout.removeCallbacks(activity.skipPointRunnable);
            activity.skipPointLayout.postDelayed(activity.skipPointRunnable, 1000);
            activity.skipPointIndex++;
        }
    }
}
