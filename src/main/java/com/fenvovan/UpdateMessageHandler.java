package com.fenvovan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the update messages to ConnectionManager on the main thread.
 */
class UpdateMessageHandler extends Handler {
    final ConnectionManager updateDownloader;

    UpdateMessageHandler(ConnectionManager updateDownloader) {
        super(Looper.getMainLooper());
        this.updateDownloader = updateDownloader;
    }

    @Override
    public void handleMessage(Message msg) {
        updateDownloader.handleMessage(msg);
    }
}
