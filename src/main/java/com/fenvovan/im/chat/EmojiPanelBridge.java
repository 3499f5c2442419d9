/*
 * Subclass of EmojiPanel that passes its panel and keyboard events on to the owning BaseChatInput
 * after the base handling has run.
 */
package com.fenvovan.im.chat;

import android.app.Activity;
import android.view.View;

class EmojiPanelBridge extends EmojiPanel {
    final BaseChatInput owner;

    EmojiPanelBridge(BaseChatInput owner, Activity activity, View rootView, View panelView) {
        super(activity, rootView, panelView);
        this.owner = owner;
    }

    @Override
    public void onKeyboardClosed() {
        // The owner is told of every keyboard open and close, even those the base class ignores as
        // repeats, while panel hooks fire only when the base panel really changes.
        super.onKeyboardClosed();
        this.owner.onKeyboardHidden();
    }

    @Override
    public void onKeyboardOpened(int keyboardHeight) {
        super.onKeyboardOpened(keyboardHeight);
        this.owner.onKeyboardHeightChanged(keyboardHeight);
    }

    @Override
    protected void onPanelHidden() {
        super.onPanelHidden();
        this.owner.onPanelHidden();
    }

    @Override
    protected void onPanelShown() {
        super.onPanelShown();
        this.owner.onPanelShown();
    }
}
