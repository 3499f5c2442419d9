/*
 * On click, asks the friends fragment's data source to reload the friend list, passing true for
 * both of loadFriends' flags.
 */
package com.fenvovan.im.fragments;

import android.view.View;

class FriendsRefreshClickListener implements View.OnClickListener {
	final IMFriendsFragment friendsFragment;
	
	FriendsRefreshClickListener(IMFriendsFragment friendsFragment) {
		this.friendsFragment = friendsFragment;
	}
	
	@Override
	public void onClick(View v) {
		friendsFragment.friendsData.loadFriends(true, true);
	}
}
