/*
 * Passes clicks on the login button to the fragment's onLogin, along with the clicked view.
 */
package com.fenvovan.fragments;

import android.view.View;

class SdLoginLoginClickListener implements View.OnClickListener {

	private final SdLoginFragment fragment;

	SdLoginLoginClickListener(SdLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onLogin(v);
	}
}
