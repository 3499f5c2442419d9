/*
 * On click, dismisses the dialog and then sets the privilege level to 1 on the UserInfo object
 * given at construction.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.model.UserInfo;

class HomeDialogClickListener implements View.OnClickListener {

	private final HomeFragment fragment;
	private final AlertDialog dialog;
	private final UserInfo userInfo;

	HomeDialogClickListener(HomeFragment fragment, AlertDialog dialog, UserInfo userInfo) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.userInfo = userInfo;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		userInfo.setPrivilegeLevel(1);
	}
}
