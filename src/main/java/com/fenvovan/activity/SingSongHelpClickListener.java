/*
 * Help button of the singing screen; a click hands off to the activity's openFeedback.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongHelpClickListener implements View.OnClickListener {
	final SingSongActivity activity;

	SingSongHelpClickListener(SingSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFeedback();
	}
}
