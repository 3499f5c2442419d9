/*
 * Click handler that only dismisses the settings screen's loading dialog.
 */
package com.fenvovan.activity;

import android.view.View;

class SettingLoadingDismissListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingLoadingDismissListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dismissLoadingDialog();
	}
}
