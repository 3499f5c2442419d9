/*
 * Download callback for a song file on the singing screen: it keeps the activity's isDownloading
 * and skipEdit flags in step with the download, forwards progress, and on completion posts a
 * SingSongRenameTask to mainHandler; on failure it resets progress, shows a toast and
 * reinitialises the music.
 */
package com.fenvovan.activity;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.core.DownloadException;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

import java.io.File;

class SingSongDownloadCallback implements CallBack {
    final SingSongActivity singSongActivity;
    /**
     * The file being downloaded; the rename task derives the final name from it.
     */
    final File songFile;

    SingSongDownloadCallback(SingSongActivity activity, File file) {
        this.singSongActivity = activity;
        this.songFile = file;
    }

    @Override
    public void onDownloadStart() {
        // skipEdit is raised at start, while isDownloading is set only once connected.
        this.singSongActivity.skipEdit = true;
    }

    @Override
    public void onConnected(long total, boolean isRangeSupport) {
        this.singSongActivity.isDownloading = true;
        this.singSongActivity.skipEdit = true;
    }

    @Override
    public void onProgress(long finished, long total, int progress) {
        this.singSongActivity.setDownloadProgress(progress);
    }

    @Override
    public void onDownloadPause() {
        this.singSongActivity.isDownloading = false;
        this.singSongActivity.skipEdit = false;
    }

    @Override
    public void onDownloadCancel() {
        this.singSongActivity.isDownloading = false;
        this.singSongActivity.skipEdit = false;
    }

    @Override
    public void onComplete() {
        // Posting to mainHandler runs the rename and the UI updates on that handler's thread
        // instead of the download's.
        this.singSongActivity.mainHandler.post(new SingSongRenameTask(this));
    }

    @Override
    public void onFailure(DownloadException e) {
        this.singSongActivity.resetDownloadProgress();
        ToastUtil.showShort(R.string.download_failed);
        this.singSongActivity.isDownloading = false;
        this.singSongActivity.skipEdit = false;
        this.singSongActivity.initMusic();
    }
}
