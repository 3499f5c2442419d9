package com.fenvovan.activity;

import app.user.login.LoginWay;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

/**
 * The login chooser's LINE callback: a cancel or a failure is shown as a toast; a success goes on
 * through LoginController's result event.
 */
class LineLoginCallback implements LoginWay.LoginCallback {

	@Override
	public void onSuccess(LoginWay loginWay) {
	}

	@Override
	public void onFailure(LoginWay loginWay, int errCode, String errMsg) {
		ToastUtil.showLongText(errMsg);
	}

	@Override
	public void onCancel(LoginWay loginWay) {
		ToastUtil.showShort(R.string.line_login_bread);
	}
}
