/*
 * Exit confirmation: clears the activity's cache, dismisses the dialog, then finishes the
 * activity.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class ExitDialogClickListener implements View.OnClickListener {
	final BaseActivity activity;
	final AlertDialog dialog;

	ExitDialogClickListener(BaseActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.activity.clearCache();
		this.dialog.dismiss();
		this.activity.finish();
	}
}
