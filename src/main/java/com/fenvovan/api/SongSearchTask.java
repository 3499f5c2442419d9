/*
 * Runnable that sends the hot-recommend request for a queued date and path through the SongApi
 * reached via the owning handler.
 */
package com.fenvovan.api;

class SongSearchTask implements Runnable {

    final SongListResponseHandler owner;
    final String songId;
    final String path;

    SongSearchTask(SongListResponseHandler owner, String songId, String path) {
        this.owner = owner;
        this.songId = songId;
        this.path = path;
    }

    @Override
    public void run() {
        owner.owner.sendHotRecommend(songId, path);
    }
}
