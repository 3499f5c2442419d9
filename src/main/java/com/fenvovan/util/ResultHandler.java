/*
 * Delivers FileUploader events to its listener on the looper given at construction. The message's
 * what value picks the callback: 1 success, 2 error with the arg1 int and the exception in obj, 3
 * a result string, and 4 progress; each callback also gets the uploader's response. Messages are
 * dropped when no listener is set, and callbacks run while holding the uploader's lock.
 */
package com.fenvovan.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResultHandler extends Handler {

    final FileUploader uploader;

    ResultHandler(FileUploader uploader, Looper looper) {
        super(looper);
        this.uploader = uploader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!uploader.hasListener()) {
            return;
        }
        synchronized (uploader) {
            switch (msg.what) {
                case 1:
                    uploader.listener.onSuccess(uploader.response);
                    break;
                case 2:
                    uploader.listener.onError(uploader.response, msg.arg1, (Exception) msg.obj);
                    break;
                case 3:
                    uploader.listener.onResult(uploader.response, msg.obj.toString());
                    break;
                // obj holds two comma-separated numbers
                case 4:
                    String[] parts = msg.obj.toString().split(",");
                    uploader.listener.onProgress(uploader.response, Long.parseLong(parts[0]), Long.parseLong(parts[1]));
                    break;
            }
        }
    }
}
