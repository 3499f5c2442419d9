/*
 * On each text change it restarts the contact search wait and toggles the hint and the clear
 * button. The wait is skipped when the host has no items. Otherwise removeCallbacks drops any
 * pending run, so only the last change within 800 ms triggers SearchTextUpdateTask. Non-empty text
 * hides the hint and shows the clear button; empty text does the reverse.
 */
package com.fenvovan.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ContactSearchTextWatcher implements TextWatcher {
	final ContactSearchController owner;
	final View hintView;

	ContactSearchTextWatcher(ContactSearchController owner, View hintView) {
		this.owner = owner;
		this.hintView = hintView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (owner.host.getItems().size() > 0) {
			owner.handler.removeCallbacks(owner.postTask);
			owner.handler.postDelayed(owner.postTask, 800);
		}

		if (s.length() > 0) {
			if (hintView.getVisibility() == View.VISIBLE) {
				hintView.setVisibility(View.GONE);
			}
			if (owner.clearButton.getVisibility() != View.VISIBLE) {
				owner.clearButton.setVisibility(View.VISIBLE);

			}
		}
		else {
			if (hintView.getVisibility() != View.VISIBLE) {
				hintView.setVisibility(View.VISIBLE);
			}
			if (owner.clearButton.getVisibility() == View.VISIBLE) {
				owner.clearButton.setVisibility(View.GONE);

			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
