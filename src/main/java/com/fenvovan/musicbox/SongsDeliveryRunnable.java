/*
 * Success delivery posted by FetchSongsTask.onResult: it hands the parsed songs to the task's
 * callback if one is set, then shows an error for the body's code unless that code is 0 or 200. A
 * body without a code (read as -1) therefore still raises an error message.
 */
package com.fenvovan.musicbox;

import com.fenvovan.util.ErrorMessages;

import java.util.List;

class SongsDeliveryRunnable implements Runnable {
    final FetchSongsTask task;
    final List songs;
    final int errorCode;

    SongsDeliveryRunnable(FetchSongsTask task, List songs, int errorCode) {
        this.task = task;
        this.songs = songs;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (task.songsCallback != null) {
            task.songsCallback.onSongs(songs);
        }
        if (errorCode != 0 && errorCode != 200) {
            ErrorMessages.showError(errorCode);
        }
    }
}
