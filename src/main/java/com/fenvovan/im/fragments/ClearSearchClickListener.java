/*
 * Empties the friends fragment's search field on click; any TextWatcher on that field sees this as
 * a normal text change.
 */
package com.fenvovan.im.fragments;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final IMFriendsFragment friendsFragment;
	
	ClearSearchClickListener(IMFriendsFragment friendsFragment) {
		this.friendsFragment = friendsFragment;
	}
	
	@Override
	public void onClick(View v) {
		// 清除搜索关键词
		friendsFragment.searchEdit.setText("");
	}
}
