/*
 * Opens SongInfoActivity for one song when clicked, built from the adapter's context. The song is
 * passed as the "songInfo" extra with "isFromChorusSearch" set to true, and the activity is
 * started through ActivityStackManager.
 */
package com.fenvovan.adapter;

import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.SongInfoActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.SongInfo;

class ChorusSearchClickListener implements View.OnClickListener {

    final TabSongListAdapter owner;
    final SongInfo info;

    ChorusSearchClickListener(TabSongListAdapter owner, SongInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void onClick(View v) {
        Intent intent = new Intent(owner.context, SongInfoActivity.class);
        intent.putExtra("songInfo", info);
        intent.putExtra("isFromChorusSearch", true);
        ActivityStackManager.startTopActivity(intent);
    }
}
