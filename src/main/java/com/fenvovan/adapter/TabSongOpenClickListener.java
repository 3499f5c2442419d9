/*
 * Opens a song from TabSongListAdapter, unless the adapter's context is already a
 * SongInfoActivity, in which case the click does nothing. Chorus songs open WorkActivity with the
 * id as a long "songId" extra, and other songs open SongInfoActivity with the whole SongInfo. In
 * both cases a debug line with the song's music and newPitch fields is logged.
 */
package com.fenvovan.adapter;

import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.SongInfoActivity;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.SongInfo;
import com.utils.AppLog;

class TabSongOpenClickListener implements View.OnClickListener {

    final TabSongListAdapter owner;
    final SongInfo info;

    TabSongOpenClickListener(TabSongListAdapter owner, SongInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void onClick(View v) {
        if (!(owner.context instanceof SongInfoActivity)) {
            if (info.chorus) {
                Intent intent = new Intent(owner.context, WorkActivity.class);
                intent.putExtra("songId", (long) info.id);
                ActivityStackManager.startTopActivity(intent);
            } else {
                Intent intent = new Intent(owner.context, SongInfoActivity.class);
                intent.putExtra("songInfo", info);
                ActivityStackManager.startTopActivity(intent);
            }
            AppLog.debug("Chat", "inf -+" + info.music + "  " + info.newPitch);
        }
    }
}
