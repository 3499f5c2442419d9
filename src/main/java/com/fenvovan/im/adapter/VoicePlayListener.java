/*
 * Tracks which voice message is highlighted in the ChatAdapter. On a tap it stops the previously
 * highlighted voice and hides the unread mark for type-14 messages. It then records the tapped
 * message as the highlighted one.
 */
package com.fenvovan.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.widget.VoiceButton;

class VoicePlayListener implements VoiceButton.VoiceClickListener {
    final ChatAdapter.VoiceViewHolder owner;

    VoicePlayListener(ChatAdapter.VoiceViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onVoiceClick(View v, ChatInfo msg) {
        // -1 means nothing is highlighted, and tapping the already highlighted message does not
        // stop it here.
        if ((this.owner.adapter.highlightMsgId != -1) && (this.owner.adapter.highlightMsgId != msg.msgId)) {
            RecyclerView.ViewHolder playingHolder = this.owner.adapter.findViewHolderByMsgId(this.owner.adapter.highlightMsgId);
            // The earlier holder may be off screen, which gives null, or may hold another view
            // type, so both cases are checked before stopping.
            if (playingHolder != null && playingHolder instanceof ChatAdapter.VoiceViewHolder) {
                ((ChatAdapter.VoiceViewHolder) playingHolder).voiceButton.stop(this.owner.adapter.findItemByMsgId(this.owner.adapter.highlightMsgId), false);
            }
        }
        if (msg.type == 14) {
            ChatAdapter.VoiceViewHolder holder = (ChatAdapter.VoiceViewHolder) this.owner.adapter.findViewHolderByMsgId(msg.msgId);
            if (holder != null) {
                holder.unreadIcon.setVisibility(View.GONE);
            }
        }
        // Set last, so the comparison above still sees the previous highlighted id.
        this.owner.adapter.highlightMsgId = msg.msgId;
    }
}
