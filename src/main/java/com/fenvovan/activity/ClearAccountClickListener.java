/*
 * Clears the login screen's account field and moves focus back to it when the attached view is
 * clicked.
 */
package com.fenvovan.activity;

import android.view.View;

class ClearAccountClickListener implements View.OnClickListener
{
	ClearAccountClickListener(SdLoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.accountEdit.setText("");
		activity.accountEdit.requestFocus();
	}

	final SdLoginActivity activity;
}
