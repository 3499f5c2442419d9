/*
 * Click handler that empties the email field of its ResetPasswordActivity.
 */
package com.fenvovan.activity;

import android.view.View;

class ResetPasswordClearListener implements View.OnClickListener {
	final ResetPasswordActivity activity;

	ResetPasswordClearListener(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emailEdit.setText("");
	}
}
