/*
 * Click handler with no action; setting it on a view makes the view consume taps without doing
 * anything.
 */
package com.fenvovan.activity;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final SettingActivity activity;

	NoopClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//empty
	}
}
