/*
 * EmojiPanel subclass for ChatInputBar. Any change in keyboard height makes the bar's empty view
 * and chat bar layout visible and writes an error-level log. When the keyboard is hidden it only
 * logs, so neither view is hidden here.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.view.View;

import com.fenvovan.im.chat.EmojiPanel;
import com.utils.AppLog;

class SimpleKeyboardListener extends EmojiPanel {
    final ChatInputBar owner;

    SimpleKeyboardListener(ChatInputBar owner, Activity activity, View parent, View editText) {
        super(activity, parent, editText);
        this.owner = owner;
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        owner.emptyView.setVisibility(View.VISIBLE);
        owner.chatBarLayout.setVisibility(View.VISIBLE);

        AppLog.error("SimpleInputController", "onKeyboardOpened");
    }

    @Override
    public void onKeyboardHidden() {
        AppLog.error("SimpleInputController", "onKeyboardClosed");
    }
}
