/*
 * Drives the button that sends the verification code: each tick shows the remaining seconds on it,
 * and on finish it is enabled again with the resend label.
 */
package com.fenvovan.activity;

import android.os.CountDownTimer;

import com.fenvovan.R;

class CaptchaCountDownTimer extends CountDownTimer {
	final PhoneLoginActivity activity;

	CaptchaCountDownTimer(PhoneLoginActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long ms) {
		// Adding one rounds the count up: 500 ms left shows 1, and 59,500 ms gives 60, which the
		// next line caps to 59.
		int sec = (int)(ms / 1000) + 1;
		if (sec > 59) sec=59;
		activity.mBtnSendCaptcha.setText(activity.getString(R.string.phone_login_verify_code_timer, sec));
	}

	@Override
	public void onFinish() {
		activity.mBtnSendCaptcha.setEnabled(true);
		activity.mBtnSendCaptcha.setText(R.string.phone_login_verify_code_resend);
	}
}
