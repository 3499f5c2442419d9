/*
 * Runs off the caller's thread to drop a song from the downloader's active set and, when the song
 * has a non-empty playable path, cancel that download by its path.
 */
package com.fenvovan.api;

import android.text.TextUtils;

import com.fenvovan.model.SongInfo;

class CancelDownloadTask implements Runnable {
    final SongDownloader downloader;
    final SongInfo song;

    CancelDownloadTask(SongDownloader downloader, SongInfo song) {
        this.downloader = downloader;
        this.song = song;
    }

    @Override
    public void run(){
        downloader.activeSongs.remove(song.id);
        String path = this.song.getPlayablePath();
        if(!TextUtils.isEmpty(path)) {
            downloader.downloadManager.cancel(path);
        }
    }
}
