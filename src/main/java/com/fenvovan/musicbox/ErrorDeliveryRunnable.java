/*
 * Failure delivery posted by FetchSongsTask.onResult onto its handler: if a songs callback is set,
 * it first gets null to say no list came, then the error message for the HTTP status code is
 * shown.
 */
package com.fenvovan.musicbox;

import com.fenvovan.util.ErrorMessages;

class ErrorDeliveryRunnable implements Runnable {
    final int errorCode;
    final FetchSongsTask task;

    ErrorDeliveryRunnable(FetchSongsTask task, int errorCode) {
        this.task = task;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (task.songsCallback != null) {
            task.songsCallback.onSongs(null);
        }
        ErrorMessages.showError(errorCode);
    }
}
