/*
 * OK button handler of the dialog for deleting one message. It reads the message at the stored
 * adapter position and queues a SendChatInfoRequest for it with the current user's id. It then
 * removes the partner's message that matches its content and refreshes the list.
 */
package com.fenvovan.im.chat;

import android.view.View;

import com.fenvovan.AppConfig;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.request.SendChatInfoRequest;
import com.fenvovan.im.utils.ChatMessageManager;
import app.task.TaskManager;

import java.util.List;

class ClearSingleConfirmListener implements View.OnClickListener {
    final ItemLongClickListener owner;
    /**
     * Adapter position captured at the long press; the item is looked up from it only when OK is
     * pressed.
     */
    final int position;
    final AlertDialog dialog;

    ClearSingleConfirmListener(ItemLongClickListener itemLongClickListener, int i, AlertDialog alertDialog) {
        this.owner = itemLongClickListener;
        this.position = i;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        ChatInfo item = this.owner.fragment.adapter.getItem(this.position);
        SendChatInfoRequest sendChatInfoRequest = new SendChatInfoRequest(AppConfig.getInstance().tokenInfo.uid, item);
        TaskManager.getInstance().addTask(sendChatInfoRequest);
        ChatMessageManager.peekInstance().removeMessageByContent(this.owner.fragment.targetUid, item.content);
        this.owner.fragment.adapter.notifyRefresh();
        List<ChatInfo> messageList = this.owner.fragment.chatManager.getMessageList(this.owner.fragment.targetUid);
        // A null or empty list means the conversation is now empty, so the list gives way to the
        // tips layout, as after clearing everything.
        if (messageList == null || messageList.size() == 0) {
            this.owner.fragment.recyclerView.setVisibility(View.GONE);
            this.owner.fragment.tipsLayout.setVisibility(View.VISIBLE);
        }
        this.dialog.dismiss();
    }
}
