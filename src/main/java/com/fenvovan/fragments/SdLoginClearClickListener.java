/*
 * Empties the account field and moves focus back to it so a new account can be typed.
 */
package com.fenvovan.fragments;

import android.view.View;

class SdLoginClearClickListener implements View.OnClickListener {

	private final SdLoginFragment fragment;

	SdLoginClearClickListener(SdLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.accountEdit.setText("");
		fragment.accountEdit.requestFocus();
	}
}
