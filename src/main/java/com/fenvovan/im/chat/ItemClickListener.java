/*
 * Item click handler for chat rows: rows of view type 18 or 19 have their message handled by the
 * panel, and any other row just collapses the input bar's panels.
 */
package com.fenvovan.im.chat;

import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.adapter.ChatAdapter;

class ItemClickListener implements ChatAdapter.OnItemClickListener {
    final ChatPanel fragment;

    ItemClickListener(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public void onItemClick(ViewGroup viewGroup, View view, int i, long j) {
        int itemViewType = this.fragment.adapter.getItemViewType(i);
        this.fragment.logInfo("OnItemClick ItemViewType : " + itemViewType);
        if (itemViewType == 18 || itemViewType == 19) {
            // Exceptions thrown while handling the message are printed and swallowed, so a bad
            // message does not break the click.
            try {
                this.fragment.handleMessageContent(this.fragment.adapter.getItem(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.fragment.inputBar.resetPanels();
        }
    }
}
