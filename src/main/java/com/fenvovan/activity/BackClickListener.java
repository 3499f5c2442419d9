/*
 * Back button handler: the activity may consume the click through interceptBack, and the activity
 * is finished only when that returns false.
 */
package com.fenvovan.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.interceptBack()) {
			activity.finish();
		}
	}
}
