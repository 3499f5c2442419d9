/*
 * Reacts to a finished lyric download for PlayMusicController. On HTTP 200 it marks the lyric
 * ready and, only if the lyric view is visible, loads the file into that view and records that the
 * lyric is shown. Progress and state events are ignored, and any other response code changes
 * nothing.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.task.HttpFileDownloadTask;
import com.utils.AppLog;

import java.io.File;
import java.net.HttpURLConnection;

class LrcDownloadCallback implements HttpFileDownloadTask.DownloadListener {
    final PlayMusicController owner;

    LrcDownloadCallback(PlayMusicController owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int taskId, long total, long downloaded, String description) {
        // 不需要显示下载进度
    }

    @Override
    public void onFinished(int taskId, int responseCode, String description, String path) {
        if (HttpURLConnection.HTTP_OK == responseCode) {
            owner.lyricReady = true; // 歌词已准备完毕
            boolean lrcViewEnabled = owner.lyricView.getVisibility() == View.VISIBLE;
            AppLog.debug(PlayMusicController.TAG2, "onFileDownloadFinish:mLrcView:" + lrcViewEnabled);
            // When the lyric view is hidden, lyricReady stays set but lyricShown is cleared.
            if (lrcViewEnabled) {
                owner.lyricView.setLyricFile(new File(path));
                owner.lyricShown = true;
                AppLog.debug(PlayMusicController.TAG2, "onFileDownloadFinish:getState::" + path);
            } else {
                owner.lyricShown = false;
            }
        }
    }

    @Override
    public void onStateChanged(int taskId, int state, String url) {
        // 不需要知道任务运行状态变化事件
    }
}
