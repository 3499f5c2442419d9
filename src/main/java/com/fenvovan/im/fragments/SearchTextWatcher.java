/*
 * Keeps the friends search UI in step with the search field. Typing hides searchLayout and shows
 * the clear-all view, and emptying the field resets the filter with an empty keyword and reverses
 * both changes.
 */
package com.fenvovan.im.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final IMFriendsFragment friendsFragment;
	
	SearchTextWatcher(IMFriendsFragment friendsFragment) {
		this.friendsFragment = friendsFragment;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty text does not filter here; filtering waits for SearchEditorActionListener's
		// search action.
		if (s.toString().length() > 0) {
			// Each visibility is set only when it differs from the target state.
			if (friendsFragment.searchLayout.getVisibility() == View.VISIBLE) {
				friendsFragment.searchLayout.setVisibility(View.GONE);
			}
			if (friendsFragment.deleteAllView.getVisibility() != View.VISIBLE) {
				friendsFragment.deleteAllView.setVisibility(View.VISIBLE);
			}
		} else {
			friendsFragment.filterFriends("");
			if (friendsFragment.searchLayout.getVisibility() != View.VISIBLE) {
				friendsFragment.searchLayout.setVisibility(View.VISIBLE);
			}
			if (friendsFragment.deleteAllView.getVisibility() == View.VISIBLE) {
				friendsFragment.deleteAllView.setVisibility(View.GONE);
			}
		}
	}
}
