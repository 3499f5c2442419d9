/*
 * Opens the privacy page in WebViewActivity, passing the page address and the localized title in
 * the ACTION_WEBVIEW_URL and ACTION_WEBVIEW_TITLE extras.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

import com.fenvovan.R;

class PrivacyClickListener implements View.OnClickListener {
	final UserHandlerActivity activity;

	PrivacyClickListener(UserHandlerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		String url = "http://app.example/privacy.html";
		intent.putExtra("ACTION_WEBVIEW_URL", url);
		intent.putExtra("ACTION_WEBVIEW_TITLE", activity.getString(R.string.user_private));
		activity.startActivity(intent);
	}
}
