/*
 * Runs the friend filter with the search field's text when the keyboard's search action fires and
 * the text is not empty.
 */
package com.fenvovan.im.fragments;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final IMFriendsFragment friendsFragment;
	
	SearchEditorActionListener(IMFriendsFragment friendsFragment) {
		this.friendsFragment = friendsFragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String content = friendsFragment.searchEdit.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				friendsFragment.filterFriends(content);
			}
			// The search action is consumed even with empty text, so the default action does not
			// run; other actions return false and keep their default handling.
			return true;
		}
		return false;
	}
}
