/*
 * Button handler that only dismisses the given alert dialog; the click does not touch the settings
 * activity reference it holds.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class DialogDismissClickListener implements View.OnClickListener {
	final SettingActivity activity;
	final AlertDialog dialog;

	DialogDismissClickListener(SettingActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
