/*
 * Removes a chat message from the adapter once the dialog action is confirmed. It then saves the
 * message to the message cache and passes the host a file built from the message content.
 */
package com.fenvovan.im.adapter;

import android.view.View;

import com.fenvovan.AppConfig;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.MessageCacheManager;

import java.io.File;

class DeleteItemClickListener implements View.OnClickListener {
    final DeleteConfirmClickListener parent;

    DeleteItemClickListener(DeleteConfirmClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        int position = this.parent.holder.getAdapterPosition();
        // getAdapterPosition gives -1 for a holder that is no longer bound, so the range check
        // skips stale clicks.
        if (position >= 0 && position < this.parent.holder.adapter.chatList.size()) {
            ChatInfo info = this.parent.holder.adapter.chatList.remove(position);
            // The msgId-to-position entry is dropped too, so later lookups by msgId cannot find
            // the removed message.
            this.parent.holder.adapter.msgIdToPosition.remove(Long.valueOf(info.msgId));
            this.parent.holder.adapter.notifyItemRemoved(position);
            // Every row after the removed one moves up by one, so the remaining range is rebound
            // to refresh views that depend on position.
            this.parent.holder.adapter.notifyItemRangeChanged(position, this.parent.holder.adapter.getItemCount());
            // The message content is used as a file path.
            File toDelete = new File(info.content);
            MessageCacheManager.getInstance().saveMessage(AppConfig.getInstance().tokenInfo.uid, info);
            if (this.parent.holder.adapter.host != null) {
                // Only reached when a host is attached; sendMediaFile receives the file built from
                // the message content.
                this.parent.holder.adapter.host.sendMediaFile(17, 0, toDelete);
            }
        }
    }
}
