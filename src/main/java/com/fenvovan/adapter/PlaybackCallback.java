/*
 * Handles the popup player's end-of-playback report. It resets the feed row this listener started
 * through the feed adapter, then resets the popup controller's state.
 */
package com.fenvovan.adapter;

import com.fenvovan.controller.PopupMediaController;

class PlaybackCallback implements PopupMediaController.OnPlayEndListener {
    final SongPlayClickListener owner;

    PlaybackCallback(SongPlayClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onPlayEnd(int position) {
        owner.owner.stopItemPlayback(owner.song, owner.holder);
        owner.owner.pageAdapter.resetState();
    }
}
