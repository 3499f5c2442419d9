/*
 * Swaps the auto-exchange checkbox for a progress bar on click, then posts WalletHideTask on the
 * clicked view to swap them back 400 ms later.
 */
package com.fenvovan.activity;

import android.view.View;

class WalletToggleClickListener implements View.OnClickListener {
	final WalletSettingActivity activity;

	WalletToggleClickListener(WalletSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.autoExchangeCheck.setVisibility(View.GONE);
		v.postDelayed(new WalletHideTask(this), 400);
	}
}
