/*
 * Closes the web view screen by finishing the activity directly, with no back-interception step.
 */
package com.fenvovan.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final WebViewActivity activity;

	CloseClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
