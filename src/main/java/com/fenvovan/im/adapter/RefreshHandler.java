/*
 * Rebuilds the adapter's msgId index and redraws the whole list for any message delivered to this
 * handler's looper, whatever its contents.
 */
package com.fenvovan.im.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RefreshHandler extends Handler {
    final ChatAdapter adapter;

    RefreshHandler(ChatAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        this.adapter.buildMsgIdIndex();
        this.adapter.notifyDataSetChanged();
    }
}
