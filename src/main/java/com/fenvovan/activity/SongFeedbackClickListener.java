/*
 * Opens the song feedback page in the in-app web view, passing the recorded song's music ID as
 * melodyId.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.Navigator;

import java.util.Locale;

class SongFeedbackClickListener implements View.OnClickListener {
    final SongEditActivity activity;

    SongFeedbackClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without record data or with an ID of 0 or less; for example, musicID 42
        // produces melodyId=42.
        if (null != activity.recordData && activity.recordData.musicID > 0) {
            Navigator.openWebView(activity.getString(R.string.song_feed_back),
                    String.format(Locale.getDefault(), "http://karaoke.example/app/feedBack?melodyId=%d", activity.recordData.musicID));
        }
    }
}
