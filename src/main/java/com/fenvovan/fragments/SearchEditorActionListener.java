/*
 * Runs a search when the keyboard's search action fires and consumes that action even if the
 * search fails; other actions are passed on. The keyboard is hidden only when doSearch returns
 * true.
 */
package com.fenvovan.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private final SearchFragment fragment;

	SearchEditorActionListener(SearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			if(fragment.doSearch(true, v.getText().toString())){
				fragment.hideKeyboard(fragment.searchInput);
			}
			return true;
		}
		return false;
	}
}
