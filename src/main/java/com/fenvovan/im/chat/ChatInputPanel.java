/*
 * Extends the emoji panel so that both the soft keyboard opening and the emoji panel appearing
 * hide the input bar's extra layout and scroll the chat to its end.
 */
package com.fenvovan.im.chat;

import android.app.Activity;
import android.view.View;

class ChatInputPanel extends EmojiPanel {
    final ChatPanel fragment;

    ChatInputPanel(ChatPanel chatPanel, Activity activity, View rootView, View emojiPanel) {
        super(activity, rootView, emojiPanel);
        this.fragment = chatPanel;
    }

    @Override
    public void onKeyboardOpened(int i) {
        super.onKeyboardOpened(i);
        this.fragment.inputBar.hideMultiLayout();
        // The same two steps run in onPanelShown, so the keyboard and the panel leave the chat in
        // the same state.
        this.fragment.scrollToBottom(false);
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        this.fragment.inputBar.hideMultiLayout();
        this.fragment.scrollToBottom(false);
    }
}
