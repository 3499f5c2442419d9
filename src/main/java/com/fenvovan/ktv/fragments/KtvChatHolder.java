package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.im.chat.BaseChatInput;

/**
 * The room's chat input bar: the text goes to the room as a chat line. Hiding the panel hides the
 * whole bar.
 */
class KtvChatHolder extends BaseChatInput {
    final KtvLiveFragment fragment;

    KtvChatHolder(KtvLiveFragment fragment, View inputLayout) {
        super(fragment.getActivity(), inputLayout);
        this.fragment = fragment;
    }

    /**
     * True while the input bar is on screen.
     */
    public boolean isShown() {
        return rootView != null && rootView.isShown();
    }

    @Override
    public void doSend(CharSequence content) {
        fragment.sendChat(content);
    }

    @Override
    protected void onPanelHidden() {
        if (!fragment.isInputPanelShown()) {
            return;
        }
        fragment.hideInputPanel();
    }
}
