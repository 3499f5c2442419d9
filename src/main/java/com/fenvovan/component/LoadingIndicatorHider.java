/*
 * Posted hide action: clears the pending-hide flag, resets startTime to -1 and sets the indicator
 * GONE.
 */
package com.fenvovan.component;

import android.view.View;

class LoadingIndicatorHider implements Runnable {
	final LoadingIndicatorView indicator;

	LoadingIndicatorHider(LoadingIndicatorView indicator){this.indicator=indicator;}

	@Override
	public void run() {
		indicator.postedHide = false;
		indicator.startTime = -1;
		indicator.setVisibility(View.GONE);
	}
}
