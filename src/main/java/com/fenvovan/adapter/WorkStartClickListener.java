/*
 * Opens the work screen for a feed item once the Wi-Fi check passes, first stopping the row's
 * inline playback. Short video items go to WorkNewActivity and all others to WorkActivity, and
 * from-type 8 is recorded in the intent. If the item is already the current song, the screen opens
 * directly. Otherwise the popup controller is stopped, a one-song playlist replaces the engine's,
 * and the song info goes along in the intent.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.activity.WorkNewActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.FeedInfo;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.SongPlayUtils;

class WorkStartClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final FeedInfo song;
    final FeedAdapter.FeedViewHolder holder;

    WorkStartClickListener(FeedAdapter adapter, FeedInfo song, FeedAdapter.FeedViewHolder holder) {
        this.owner = adapter;
        this.song = song;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (!NetworkUtils.checkWifiForPlay(topActivity)) {
            return;
        }

        owner.stopItemPlayback(song, holder);
        // WorkNewActivity is chosen only when isShort and isVideoMode are both true.
        Class c = song.isShort && song.isVideoMode ? WorkNewActivity.class : WorkActivity.class;
        Intent intent = new Intent(ActivityStackManager.getInstance().getTopActivity(), c);
        SongListHelper.putFromType(intent, 8);
        // For the current song the player is left as it is, and no info extra is added.
        if (SongPlayUtils.isCurrentSong(song.feedId)) {
            owner.activity.startActivity(intent);
        } else {
            if (owner.pageAdapter != null) {
                owner.pageAdapter.stopPlayback();
            }
            SongSummary info = new SongSummary(song);
            Playlist album = new Playlist();
            album.addSongSummary(info);
            PlayerEngine player = AppApplication.getInstance().getAccountModel().getPlayerEngine();
            player.setPlaylist(album);
            intent.putExtra("info", info);
            // For video, the audio engine is stopped and the play extra is set in the intent. For
            // audio, the engine starts playing before the screen opens.
            if (info.isVideo) {
                player.stop();
                intent.putExtra("play", true);
            } else {
                player.play();
            }

            // Unlike the current-song branch, this launch goes through
            // ActivityStackManager.startTopActivity.
            ActivityStackManager.startTopActivity(intent);
        }
    }
}
