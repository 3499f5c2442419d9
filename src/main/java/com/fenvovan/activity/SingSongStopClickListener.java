package com.fenvovan.activity;

import android.view.View;

class SingSongStopClickListener implements View.OnClickListener {

	final SingSongActivity activity;

	SingSongStopClickListener(SingSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The click only asks the activity to show the MV mode confirmation.
		activity.showMvModeConfirm();
	}
}
