/*
 * Empties the account field and moves focus back to it so a new account can be typed.
 */
package com.fenvovan.fragments;

import android.view.View;

class RcLoginClearClickListener implements View.OnClickListener {

	private final RcLoginFragment fragment;

	RcLoginClearClickListener(RcLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.accountEdit.setText("");
		fragment.accountEdit.requestFocus();
	}
}
