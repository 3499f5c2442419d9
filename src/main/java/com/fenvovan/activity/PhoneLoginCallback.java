/*
 * Reacts to the phone login result: on success it stops the login timing stat. Failure and cancel
 * both hide the loading view, and a failure also shows the error in a long toast and logs an event
 * with its code and message.
 */
package com.fenvovan.activity;

import app.user.login.LoginWay;

import com.fenvovan.api.NewUserStats;
import com.fenvovan.util.ToastUtil;

class PhoneLoginCallback implements LoginWay.LoginCallback {
	final PhoneLoginActivity activity;

	PhoneLoginCallback(PhoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(LoginWay loginWay) {
		// The loading view is not hidden in this branch.
		NewUserStats.endTiming("手机帐號登入", "成功登入耗时");
	}

	@Override
	public void onFailure(LoginWay loginWay, int errCode, String errMsg) {
		this.activity.hideLoading();
		ToastUtil.showLongText(errMsg);
		NewUserStats.trackEventWithLabel("手机帐號登入", "登入失败:" + errCode + "(" + errMsg + ")");
	}

	@Override
	public void onCancel(LoginWay loginWay) {
		this.activity.hideLoading();
	}
}
