/*
 * Forwards every text change in the search box to updateClearButton, which toggles the clear
 * button and resets the search once the text is empty.
 */
package com.fenvovan.controller;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final BaseSearchController owner;

	SearchTextWatcher(BaseSearchController owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.updateClearButton(s);
	}

	@Override public void afterTextChanged(Editable s) {}
}
