/*
 * Confirms a pending send from the friends adapter: it closes the adapter's dialog and drops the
 * reference to it, then sends the bound ChatInfo through ChatMessageManager.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;

class SendChatInfoClickListener implements View.OnClickListener {
	final IMFriendsFragment.FriendsAdapter adapter;
	final ChatInfo chatInfo;
	
	SendChatInfoClickListener(IMFriendsFragment.FriendsAdapter adapter, ChatInfo chatInfo) {
		this.adapter = adapter;
		this.chatInfo = chatInfo;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.dialog != null) {
			adapter.dialog.dismiss();
			adapter.dialog = null;
		}
		// The send still happens when no dialog was open.
		ChatMessageManager.peekInstance().sendMessage(chatInfo);
	}
}
