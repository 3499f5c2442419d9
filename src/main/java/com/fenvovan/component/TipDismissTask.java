/*
 * Runnable that calls showNext on the SingleTipView it was built with, on each run.
 */
package com.fenvovan.component;

class TipDismissTask implements Runnable{
	final SingleTipView tipView;

	TipDismissTask(SingleTipView tipView) {
		this.tipView = tipView;
	}

	public void run() {
		this.tipView.showNext();
	}
}
