/*
 * Ends the short loading display started by ShowLoadingClickListener: it shows the auto-exchange
 * box again and hides the progress bar.
 */
package com.fenvovan.singer;

import android.view.View;

class ShowContentRunnable implements Runnable {
	final ShowLoadingClickListener owner;

	ShowContentRunnable(ShowLoadingClickListener setStatusActivityLoadingMonitor) {
		this.owner = setStatusActivityLoadingMonitor;
	}

	@Override
	public void run() {
		this.owner.activity.autoExchangeBox.setVisibility(View.VISIBLE);
		this.owner.activity.progressBar.setVisibility(View.GONE);
	}
}
