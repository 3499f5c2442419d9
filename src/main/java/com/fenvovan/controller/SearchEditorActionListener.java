/*
 * Sends the keyboard's search action to BaseSearchController.submitSearch and reports it as
 * handled; any other action returns false so default handling applies.
 */
package com.fenvovan.controller;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final BaseSearchController owner;

	SearchEditorActionListener(BaseSearchController owner) {
		this.owner = owner;
	}

	@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH: {
				owner.submitSearch();
				return true;
			}
		}
		return false;
	}
}
