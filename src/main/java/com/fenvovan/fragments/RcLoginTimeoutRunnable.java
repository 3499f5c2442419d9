/*
 * Handles a login timeout: it cancels the pending login, dismisses the loading dialog if there is
 * one, clears the reference and shows a centred timeout toast.
 */
package com.fenvovan.fragments;

import android.view.Gravity;

import com.fenvovan.R;
import com.fenvovan.controller.LoginController;
import com.fenvovan.util.ToastUtil;

class RcLoginTimeoutRunnable implements Runnable {

	private final RcLoginFragment fragment;

	RcLoginTimeoutRunnable(RcLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		LoginController.getInstance().cancelLogin();
		// dismissAllowingStateLoss lets this run even after the fragment's state has been saved.
		if (fragment.loadingDialog != null) fragment.loadingDialog.dismissAllowingStateLoss();
		fragment.loadingDialog = null;
		ToastUtil.showShort(R.string.login_timeout, Gravity.CENTER);
	}
}
