/*
 * Handler that turns download messages into calls on the owning DownloadTask's listener. It first
 * updates ImStateTracker and then stamps the task's last progress time.
 */
package com.fenvovan.util;

import android.os.Handler;
import android.os.Message;

import com.fenvovan.im.utils.ImStateTracker;

class MessageHandler extends Handler {
    final DownloadTask target;

    MessageHandler(DownloadTask target) {
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        ImStateTracker.getInstance().update();

        // Messages for a task without listeners are dropped after the tracker update and before
        // the timestamp is set.
        if (target.hasNoListener()) {
            return;
        }

        target.lastProgressTime = System.currentTimeMillis();
        int what = msg.what;
        switch (what) {
        case 3:
            // obj holds "loaded,total"
            String[] parts = msg.obj.toString().split(",");
            long loaded = Long.parseLong(parts[0]);
            long total = Long.parseLong(parts[1]);

            target.listener.onProgress(target.taskId, loaded, total);
            break;
        case 2:
            // arg1 is passed on as an int, and obj is cast to Exception together with the task's
            // URL.
            target.listener.onError(target.taskId, msg.arg1, target.url, (Exception) msg.obj);
            break;
        case 1:
            target.listener.onComplete(target.taskId, target.url);
            break;
        }
    }
}
