/*
 * Tracks the second download for a FodderListPresenter row, whose file is placed at the path from
 * buildLyricPath. On completion it replaces any file already at that path with the temporary file.
 * It then takes the row index from the comma-separated callback key, finishes the row and sets its
 * state to 2. Progress writes a percentage into the row and redraws it, and an error shows a toast
 * and resets the row to state 0.
 */
package com.fenvovan.controller;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenvovan.R;
import com.fenvovan.util.DownloadTask;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.videoclips.model.ShortAudioInfo;

import java.io.File;

class ShortAudioPreviewDownloadCallback implements DownloadTask.DownloadListener {
    final FodderListPresenter owner;

    final String key;

    final String tempPath;

    ShortAudioPreviewDownloadCallback(FodderListPresenter owner, String key, String tempPath) {
        this.owner = owner;
        this.key = key;
        this.tempPath = tempPath;
    }

    @Override
    public void onComplete(String key, String cachePath) {
        String path = owner.buildLyricPath(this.key, false);
        File file = new File(tempPath);
        File music = new File(path);
        if (music.exists()) {
            music.delete();
        }
        if (file.exists()) {
            file.renameTo(music);
        }
        int index;
        if (!TextUtils.isEmpty(key) && key.indexOf(",") != -1) {
            String[] parts = key.split(",");
            // The flag after the comma is not read here, so any key that contains a comma finishes
            // the row.
            index = Integer.parseInt(parts[0]);
            owner.onDownloadComplete(index);
            ShortAudioInfo item = owner.adapter.getItem(index);
            item.downloadState = 2;
        }
    }

    @Override
    public void onError(String key, int errorCode, String errorMessage, Exception e) {
        ToastUtil.showShort(R.string.download_failed);
        owner.setItemStateById(key, 0);
    }

    @Override
    public void onProgress(String key, long downloaded, long total) {
        int progress = (int) ((downloaded / (total * 1.0F)) * 100F);
        if (!TextUtils.isEmpty(key) && key.indexOf(",") != -1) {
            String[] values = key.split(",");
            int index = Integer.parseInt(values[0]);
            boolean lrc = Boolean.parseBoolean(values[1]);
            ShortAudioInfo item = owner.adapter.getItem(index);
            item.downloadState = 1;
            RecyclerView rv = owner.listView.getRecyclerView();
            if (lrc) {
                // 全体进度是80 如果歌词进度没下载，以80当总进度，下载完成后，按照总进度20算百分比
                progress = (80 + progress / 5);
                // Example: 50% of this download gives 80 + 10 = 90, and 100% gives exactly 100.
                // The min keeps the value from going above 100.
                progress = Math.min(100, progress);
                // Unlike ShortAudioDownloadCallback, this redraws the row on every update, even
                // when the percentage has not changed.
                item.downloadProgress = progress;
                owner.refreshItem(index, rv);
            } else {
                item.downloadProgress = progress;
                owner.refreshItem(index, rv);
            }
        }
    }
}
