/*
 * Second half of the wallet toggle: 400 ms after the click, it shows the auto-exchange checkbox
 * again and hides the progress bar.
 */
package com.fenvovan.activity;

import android.view.View;

class WalletHideTask implements Runnable {
	final WalletToggleClickListener task;

	WalletHideTask(WalletToggleClickListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.autoExchangeCheck.setVisibility(View.VISIBLE);
		task.activity.progressBar.setVisibility(View.GONE);
	}
}
