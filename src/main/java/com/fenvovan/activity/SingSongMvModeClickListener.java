/*
 * Forwards a click to SingSongActivity.showMvModeConfirm without reading the clicked view.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongMvModeClickListener implements View.OnClickListener {

	final SingSongActivity activity;

	SingSongMvModeClickListener(SingSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showMvModeConfirm();
	}
}
