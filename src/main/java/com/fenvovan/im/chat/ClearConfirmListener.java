/*
 * OK button handler of the clear-all dialog. It deletes the conversation with the chat partner
 * from the message cache and from ChatMessageManager's stored messages and record. It then empties
 * the in-memory list and refreshes the adapter, if one exists, so the screen shows no messages.
 */
package com.fenvovan.im.chat;

import android.view.View;

import com.fenvovan.AppConfig;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.MessageCacheManager;

class ClearConfirmListener implements View.OnClickListener {
    final ClearAllClickListener owner;
    final AlertDialog dialog;

    ClearConfirmListener(ClearAllClickListener clearAllClickListener, AlertDialog alertDialog) {
        this.owner = clearAllClickListener;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        MessageCacheManager.getInstance().deleteMessage(AppConfig.getInstance().tokenInfo.uid, this.owner.fragment.targetUid);
        ChatMessageManager.peekInstance().deleteChatMessages(AppConfig.getInstance().tokenInfo.uid, this.owner.fragment.targetUid);
        ChatMessageManager.peekInstance().removeRecord(this.owner.fragment.targetUid);
        this.owner.fragment.chatManager.getMessageList(this.owner.fragment.targetUid).clear();
        if (this.owner.fragment.adapter != null) {
            this.owner.fragment.adapter.notifyRefresh();
        }
        // With no messages left, the list is hidden and the empty-state tips layout is shown in
        // its place.
        this.owner.fragment.recyclerView.setVisibility(View.GONE);
        this.owner.fragment.tipsLayout.setVisibility(View.VISIBLE);
        this.dialog.dismiss();
    }
}
