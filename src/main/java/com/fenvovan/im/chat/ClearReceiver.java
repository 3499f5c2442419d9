/*
 * Broadcast receiver that has the message cache recompute chat times for the chat partner, then
 * refreshes the adapter so the list redraws.
 */
package com.fenvovan.im.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvovan.im.utils.MessageCacheManager;

class ClearReceiver extends BroadcastReceiver {
    final ChatPanel fragment;

    ClearReceiver(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageCacheManager.getInstance().refreshChatTimes(this.fragment.targetUid);
        // The adapter may not exist yet, so it is checked for null before the refresh.
        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyRefresh();
        }
    }
}
