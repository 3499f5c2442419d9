/*
 * Opens SongInfoActivity in chorus mode for one song, starting it from the top activity on
 * ActivityStackManager's stack. When the host adapter's context is an Activity, that activity's
 * "isFromKtv" extra is copied over, defaulting to false; otherwise no such extra is sent.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.SongInfoActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.SongSummary;

class ChorusSongInfoClickListener implements View.OnClickListener {
    final ChorusRecommendAdapter host;
    final SongSummary song;

    ChorusSongInfoClickListener(ChorusRecommendAdapter host, SongSummary song) {
        this.host = host;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent infoIntent = new Intent(activity, SongInfoActivity.class);
        // The id is narrowed to int before it is put into the extra.
        infoIntent.putExtra("songId", (int) song.id);
        infoIntent.putExtra("isChorus", true);
        if (host.context != null && host.context instanceof Activity) {
            infoIntent.putExtra("isFromKtv", ((Activity) host.context).getIntent().getBooleanExtra("isFromKtv", false));
        }
        activity.startActivity(infoIntent);
    }
}
