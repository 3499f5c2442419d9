/*
 * Reacts to a playback-end notification for one LocalSongAdapter row. When the ended position
 * matches its own, it stops the adapter's playback if there is a controller, switches the row back
 * to its paused look and resets info.extraInt to zero.
 */
package com.fenvovan.adapter;

import com.database.model.LocalSongInfo;
import com.fenvovan.controller.PopupMediaController;

class DeleteConfirmCallback implements PopupMediaController.OnPlayEndListener {
    final LocalSongAdapter adapter;
    final int position;
    final LocalSongInfo info;
    final LocalSongAdapter.SongViewHolder holder;

    DeleteConfirmCallback(LocalSongAdapter adapter, int position, LocalSongInfo info, LocalSongAdapter.SongViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onPlayEnd(int endedPosition) {
        // Notifications for any other row are ignored.
        if (endedPosition != this.position) {
            return;
        }
        if (this.adapter.playController != null) {
            this.adapter.playController.stopPlayback();
        }
        this.adapter.showPaused(this.info, this.holder);
        this.info.extraInt = 0;
    }

}
