/*
 * Decides what a tap on a friend row does: in select mode 1 with share content present it sends or
 * shares to that friend, and otherwise it opens a chat with them.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.im.model.ContactUserInfo;

class FriendItemClickListener implements View.OnClickListener {
	final IMFriendsFragment.FriendsAdapter adapter;
	final ContactUserInfo friend;
	
	FriendItemClickListener(IMFriendsFragment.FriendsAdapter adapter, ContactUserInfo friend) {
		this.adapter = adapter;
		this.friend = friend;
	}
	
	@Override
	public void onClick(View v) {
		// 点击好友信息
		IMFriendsFragment fragment = (IMFriendsFragment) adapter.fragment;
		if (fragment.selectMode == 1 
				&& fragment.shareContent != null) {
			// shareType 1 goes through the adapter's send confirmation, and any other type goes to
			// its share-to-friend flow.
			if (fragment.shareType == 1) {
				adapter.confirmSend(friend);
			} else {
				adapter.shareToFriend(friend);
			}
		} else {
			fragment.openChat(friend);
		}
	}
}
