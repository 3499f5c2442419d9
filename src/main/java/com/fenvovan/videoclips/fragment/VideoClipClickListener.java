/*
 * Opens WorkNewActivity for a tapped clip. If SongPlayUtils reports the song as current, only the
 * existing player's playlist is updated. Otherwise a one-item playlist is built, audio clips start
 * playing and video clips stop the player before the screen opens. Nothing happens for untagged
 * views, title rows, clips without a song, or when the Wi-Fi check for playback fails.
 */
package com.fenvovan.videoclips.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.activity.WorkNewActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.SongPlayUtils;
import com.fenvovan.videoclips.model.VideoClipsInfo;

import java.util.ArrayList;
import java.util.List;

class VideoClipClickListener implements View.OnClickListener {
    final VideoClipsItemCallback itemCallback;
    final View view;

    VideoClipClickListener(VideoClipsItemCallback itemCallback, View view) {
        this.itemCallback =itemCallback;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The tag is set by VideoClipsItemCallback, and only clip rows (type 0) with a song
        // continue.
        VideoClipsInfo clipsInfo = (VideoClipsInfo) v.getTag();
        if(clipsInfo == null || clipsInfo.type != 0 || clipsInfo.song == null){
            return;
        }
        int userId = clipsInfo.song.uid;

        Context context = view.getContext();
        // This single-item list is used both for updatePlayList and for buildPlaylist.
        List clipsInfos = new ArrayList<>();
        clipsInfos.add(clipsInfo);

        // Stops before any player or intent work if the top activity's Wi-Fi check for playback
        // declines.
        if (!NetworkUtils.checkWifiForPlay(ActivityStackManager.getInstance().getTopActivity())) {
            return;
        }
        UserInfoManager.getInstance().getCachedUserInfo(userId);
        boolean autoPlay = false;
        Intent intent = new Intent(context, WorkNewActivity.class);
        intent.putExtra("HasMoreData", false);
        SongListHelper.putFromType(intent, 15);
        SongSummary selectingSong = clipsInfo.song;
        // When updateIfCurrent returns true, the player keeps playing and only its playlist is
        // swapped before the screen opens.
        if (SongPlayUtils.updateIfCurrent(selectingSong.id, selectingSong)) {
            PlayerEngine player = AppApplication.getInstance().getAccountModel().getPlayerEngine();
            if (player != null) {
                player.getPlaylist().updatePlayList(clipsInfos);
            }
            context.startActivity(intent);
        } else {
            // Clears the player listener before the playlist is replaced.
            AppApplication.getInstance().getAccountModel().setPlayerListener((PlayerListener) null);

            Playlist playlist = SongPlayUtils.buildPlaylist(userId, 0, clipsInfos);
            AppApplication app = AppApplication.getInstance();
            PlayerEngine player = app.getAccountModel().getPlayerEngine();
            player.setPlaylist(playlist);
            app.setPlayerEngine(player);
            intent.putExtra("info", clipsInfo.song);
            // A non-video song starts playing here and opens without the play extra. A video stops
            // the player and passes play = true to the screen instead.
            if (!selectingSong.isVideo) {
                autoPlay = true;
                player.play();
            }
            else {
                player.stop();
            }
            if(autoPlay) {
                context.startActivity(intent);
            } else {
                intent.putExtra("play", true);
                context.startActivity(intent);
            }
        }
    }
}
