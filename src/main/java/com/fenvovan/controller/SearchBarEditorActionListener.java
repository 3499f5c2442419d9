/*
 * Turns the keyboard's search action on the SearchBar input into notifySearch with the typed text.
 * Empty text is ignored, but the action is still reported as handled; other actions return false
 * so default handling applies.
 */
package com.fenvovan.controller;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchBarEditorActionListener implements TextView.OnEditorActionListener {
	final SearchBar owner;

	SearchBarEditorActionListener(SearchBar owner) {
		this.owner = owner;
	}

	@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH: {
				String keyword = owner.searchInput.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					owner.notifySearch(keyword);
				}
				return true;
			}
		}
		return false;
	}
}
