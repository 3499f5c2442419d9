/*
 * Loads a lyric file, delivered through LyricHelper's callback, into the recommendation screen's
 * lyric view.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.util.LyricHelper;

import java.io.File;

class SongRecommendImageListener implements LyricHelper.FileCallback {
    final SongRecommendActivity activity;

    SongRecommendImageListener(SongRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileReady(File file) {
        // A null or missing file is ignored. Otherwise the view is reset, loaded and made visible,
        // in that order.
        if (file != null && file.exists()) {
            activity.lyricView.reset();
            activity.lyricView.loadLyric(file);
            activity.lyricView.setVisibility(View.VISIBLE);
        }
    }
}
