/*
 * Starts playback of a tapped chorus work and opens the work screen. If the tapped song is already
 * current, only the screen is opened; otherwise a new playlist is built from the adapter's list
 * and handed to the player engine.
 */
package com.fenvovan.adapter;

import android.content.Intent;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.ChorusInfo;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.SongPlayUtils;

class ChorusItemClickListener implements View.OnClickListener {
    final ChorusAdapter adapter;
    final int position;
    final ChorusInfo chorusInfo;

    ChorusItemClickListener(ChorusAdapter adapter, int location, ChorusInfo info) {
        this.adapter = adapter;
        this.position = location;
        this.chorusInfo = info;
    }

    @Override
    public void onClick(View v) {
        // The Wi-Fi check may decline playback, and the tap then does nothing.
        if(!NetworkUtils.checkWifiForPlay(ActivityStackManager.getInstance().getTopActivity())) {
            return;
        }

        // Reads the song from the live list at the position captured at bind time.
        SongSummary sum = adapter.chorusItems.get(position).song;
        Intent intent = new Intent(adapter.context, WorkActivity.class);
        SongListHelper.putFromType(intent, 14);
        // If the tapped song is already the current one, it is updated in place and the screen
        // opens without touching the playlist or playback.
        if(SongPlayUtils.updateIfCurrent(sum.id, sum)) {
            adapter.context.startActivity(intent);
            return;
        }
        Playlist playlist = SongPlayUtils.buildPlaylist(adapter.listType, position, adapter.chorusItems);
        AppApplication application = AppApplication.getInstance();
        PlayerEngine engine = application.getAccountModel().getPlayerEngine();
        // The engine taken from the account model gets the new playlist and is stored back on the
        // application.
        engine.setPlaylist(playlist);
        application.setPlayerEngine(engine);
        intent.putExtra("info", chorusInfo.song);
        // For video works the audio engine is stopped and the screen is told to start playback
        // itself; audio works start playing here.
        if(chorusInfo.song.isVideo) {
            engine.stop();
            intent.putExtra("play", true);
        } else {
            engine.play();
        }
        adapter.context.startActivity(intent);
    }
}
