/*
 * Opens an in-app web view on the password recovery page, passing the fixed page address and the
 * localized forgot-password title as intent extras. The activity is started from the top of the
 * activity stack.
 */
package com.fenvovan.fragments;

import android.content.Intent;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.api.ActivityStackManager;

class RcLoginForgotPasswordClickListener implements View.OnClickListener {

	private final RcLoginFragment fragment;

	RcLoginForgotPasswordClickListener(RcLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
		intent.putExtra("ACTION_WEBVIEW_URL", "https://karaoke.example/app/findpwd/");
		intent.putExtra("ACTION_WEBVIEW_TITLE", fragment.getString(R.string.forgot_passwrod));
		ActivityStackManager.startTopActivity(intent);
	}
}
