/*
 * Bridges a download task's listener to a LyricHelper.FileCallback: only a finished download with
 * code 200 reports, passing the file at path if it exists on disk, or null otherwise. Progress and
 * state changes are ignored, and other codes call nothing.
 */
package com.fenvovan.util;

import com.fenvovan.task.HttpFileDownloadTask;

import java.io.File;

final class DownloadCallbackAdapter implements
        HttpFileDownloadTask.DownloadListener {
    final LyricHelper.FileCallback callback;

    DownloadCallbackAdapter(LyricHelper.FileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(int id, long len, long max, String url) {
    }

    @Override
    public void onFinished(int id, int code, String url, String path) {
        if (code == 200) {
            File file = new File(path);
            if (file.exists()) {
                this.callback.onFileReady(file);
            } else {
                this.callback.onFileReady(null);
            }
        }
    }

    @Override
    public void onStateChanged(int id, int state, String url) {
    }
}
