package com.fenvovan.activity;

import android.view.View;

/**
 * Click handler that forwards to the activity's feedback screen.
 */
class SingSongClickListener3 implements View.OnClickListener {
	final SingSongActivity activity;

	SingSongClickListener3(SingSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Holds the activity strongly, so the listener must not outlive the activity's views.
		activity.openFeedback();
	}
}
