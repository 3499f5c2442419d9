/*
 * Opens SongInfoActivity for a feed item. The FeedInfo is converted to a SongInfo to get its id,
 * and the intent carries songId plus an isChorus flag that is always true. The intent is started
 * from the topmost activity in ActivityStackManager rather than from the adapter's activity.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.SongInfoActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.FeedInfo;
import com.fenvovan.model.SongInfo;

class SongInfoClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final FeedInfo song;

    SongInfoClickListener(FeedAdapter feedadapter, FeedInfo song) {
        this.owner = feedadapter;
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        SongInfo info = new SongInfo(this.song);
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(topActivity, SongInfoActivity.class);
        intent.putExtra("songId", info.id);
        intent.putExtra("isChorus", true);
        topActivity.startActivity(intent);
    }
}
