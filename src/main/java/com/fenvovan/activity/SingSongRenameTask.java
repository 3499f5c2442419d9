/*
 * Final step of a song download, run through mainHandler: clears the download flags, renames the
 * file to its final name, points recordData at it, resets the progress display, reloads the music
 * and switches the original-vocals mode.
 */
package com.fenvovan.activity;

import android.widget.Button;

import com.fenvovan.R;

import java.io.File;

class SingSongRenameTask implements Runnable {
    final SingSongDownloadCallback callback;

    SingSongRenameTask(SingSongDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SingSongActivity singSongActivity = this.callback.singSongActivity;
        singSongActivity.skipEdit = false;
        singSongActivity.isDownloading = false;
        String path = this.callback.songFile.getParentFile() + "/" + this.callback.songFile.getName();
        int length = path.length();
        File downloadedFile = new File(path);
        // the finished file keeps its name without the last four characters
        File targetFile = new File(path.substring(0, length - 4));
        downloadedFile.renameTo(targetFile);
        this.callback.singSongActivity.recordData.originaPath = targetFile.getPath();
        this.callback.singSongActivity.setDownloadProgress(100);
        this.callback.singSongActivity.resetDownloadProgress();
        this.callback.singSongActivity.initMusic();
        // The mode is toggled only after initMusic, and the button label is chosen from the new
        // value before applyOriginalMode applies it.
        this.callback.singSongActivity.isOriginalMode = !this.callback.singSongActivity.isOriginalMode;
        this.callback.singSongActivity.musicModeButton.setText(this.callback.singSongActivity.getString(this.callback.singSongActivity.isOriginalMode ? R.string.mode_music : R.string.mode_original));
        this.callback.singSongActivity.applyOriginalMode();
    }
}
