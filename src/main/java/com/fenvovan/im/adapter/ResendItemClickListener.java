/*
 * Resends a message after confirmation. It removes the message from the list and index, saves it
 * to the cache and marks it as sending. It then shows the progress view, hides the failed button
 * and queues the message with the chat message manager.
 */
package com.fenvovan.im.adapter;

import android.view.View;

import com.fenvovan.AppConfig;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.MessageCacheManager;

class ResendItemClickListener implements View.OnClickListener {
    final ResendClickListener owner;

    ResendItemClickListener(ResendClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = this.owner.holder.getAdapterPosition();
        // Skips stale holders whose position is -1 or past the end of the list.
        if (position >= 0 && position < this.owner.holder.adapter.chatList.size()) {
            ChatInfo info = this.owner.holder.adapter.chatList.remove(position);
            this.owner.holder.adapter.msgIdToPosition.remove(Long.valueOf(info.msgId));
            this.owner.holder.adapter.notifyItemRemoved(position);
            // Rows after the removed one shift up, so the rest of the range is rebound.
            this.owner.holder.adapter.notifyItemRangeChanged(position, this.owner.holder.adapter.getItemCount());
            MessageCacheManager.getInstance().saveMessage(AppConfig.getInstance().tokenInfo.uid, info);
            info.send_state = ChatInfo.SEND_STATE_ING;
            // sendProgress may be null and is checked, while sendFailedButton is used without a
            // check.
            if (this.owner.holder.sendProgress != null) {
                this.owner.holder.sendProgress.setVisibility(View.VISIBLE);
            }

            this.owner.holder.sendFailedButton.setVisibility(View.GONE);
            ChatMessageManager.peekInstance().addPendingMessage(info, true);
        }
    }
}
