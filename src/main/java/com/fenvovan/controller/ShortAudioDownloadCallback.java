/*
 * Tracks an audio download for one row of a FodderListPresenter list. On completion it moves the
 * temporary file onto the cache path built from the stored key, replacing any older file. It then
 * reads the row index and a flag from the callback key: with the flag set it starts the lyric
 * download, otherwise it finishes the row and marks it state 2. Progress updates the row's
 * percentage, capped at 80 when the flag is set, and an error shows a toast and resets the row to
 * state 0.
 */
package com.fenvovan.controller;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenvovan.R;
import com.fenvovan.util.DownloadTask;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.videoclips.model.ShortAudioInfo;

import java.io.File;

class ShortAudioDownloadCallback implements DownloadTask.DownloadListener {

    final FodderListPresenter owner;

    final String key;

    final String tempPath;

    final String lyricUrl;

    ShortAudioDownloadCallback(FodderListPresenter owner, String key, String tempPath, String lyricPath) {
        this.owner = owner;
        this.key = key;
        this.tempPath = tempPath;
        this.lyricUrl = lyricPath;
    }

    @Override
    public void onComplete(String key, String cachePath) {
        // The cached file name comes from the key given to the constructor. The key passed to this
        // callback is used only to locate the row.
        String path = owner.buildCachePath(this.key, false);
        File file = new File(tempPath);
        File song = new File(path);
        if (song.exists()) {
            song.delete();
        }
        if (file.exists()) {
            file.renameTo(song);
        }
        int index;
        // the key has the form "position,withLyric"
        if (!TextUtils.isEmpty(key) && key.indexOf(",") != -1) {
            String[] parts = key.split(",");
            index = Integer.parseInt(parts[0]);
            boolean partial = Boolean.parseBoolean(parts[1]);
            // With the flag set, the row is not marked done here. Instead the lyric download is
            // started, but only if a lyric URL was given.
            if (partial) {
                if (!TextUtils.isEmpty(lyricUrl)) {
                    owner.downloadLyric(key, lyricUrl);
                }
            } else {
                if (owner.adapter.getItem(index) != null) {
                    owner.onDownloadComplete(index);
                }
                owner.setItemStateById(key, 2);
            }
        }
    }

    @Override
    public void onError(String key, int errorCode, String errorMessage, Exception e) {
        ToastUtil.showShort(R.string.download_failed);
        owner.setItemStateById(key, 0);
    }

    @Override
    public void onProgress(String key, long downloaded, long total) {
        // Example: 300 of 1200 bytes gives 25. Float division keeps the fraction from truncating
        // to 0.
        int progress = (int) ((downloaded / (total * 1.0F)) * 100F);
        if (!TextUtils.isEmpty(key) && key.indexOf(",") != -1) {
            String[] values = key.split(",");
            int index = Integer.parseInt(values[0]);
            boolean segment = Boolean.parseBoolean(values[1]);
            ShortAudioInfo item = owner.adapter.getItem(index);
            item.downloadState = 1;
            RecyclerView rv = owner.listView.getRecyclerView();
            if (segment) {
                // Capped at 80, leaving the last 20 points for the lyric part. The row is redrawn
                // only when the percentage actually changes.
                progress = Math.min(80, progress);
                if (progress != item.downloadProgress) {
                    item.downloadProgress = progress;
                    owner.refreshItem(index, rv);
                }
            } else if (progress != item.downloadProgress) {
                item.downloadProgress = progress;
                owner.refreshItem(index, rv);
            }
        }
    }
}
