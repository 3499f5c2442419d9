/*
 * Confirm button of an alert dialog: dismisses the dialog and sets the privilege level of the
 * given UserInfo object to 1, with nothing else saved here.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.model.UserInfo;

class ConfirmDialogClickListener implements View.OnClickListener {
	final BaseActivity activity;
	final AlertDialog dialog;
	final UserInfo info;

	ConfirmDialogClickListener(BaseActivity activity, AlertDialog dialog, UserInfo info) {
		this.activity = activity;
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
		this.info.setPrivilegeLevel(1);
	}
}
