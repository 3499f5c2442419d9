/*
 * Pull-to-refresh handler for the chat list: pulling works only while chat is enabled, and each
 * refresh that starts schedules an UnreadCountTask to fetch messages.
 */
package com.fenvovan.im.chat;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrDefaultHandler;
import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;

class PullRefreshListener implements PtrHandler {
    final ChatPanel fragment;

    PullRefreshListener(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // When chat is disabled the pull is refused outright; otherwise the default handler
        // decides from the content's scroll position.
        return this.fragment.chatEnabled ? PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header) : false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // The fetch is posted to run 200 ms later through the layout's postDelayed.
        ptrFrameLayout.postDelayed(new UnreadCountTask(this), 200L);
    }
}
