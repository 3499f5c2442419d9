/*
 * On click, swaps the activity's auto-exchange box for a progress bar. It then posts
 * ShowContentRunnable on the clicked view to swap them back 400 ms later.
 */
package com.fenvovan.singer;

import android.view.View;

class ShowLoadingClickListener implements View.OnClickListener {
	final StatusSettingActivity activity;

	ShowLoadingClickListener(StatusSettingActivity statusSettingActivityLeft) {
		this.activity = statusSettingActivityLeft;
	}

	@Override
	public void onClick(View v) {
		this.activity.progressBar.setVisibility(View.VISIBLE);
		this.activity.autoExchangeBox.setVisibility(View.GONE);
		v.postDelayed(new ShowContentRunnable(this), 400);
	}
}
