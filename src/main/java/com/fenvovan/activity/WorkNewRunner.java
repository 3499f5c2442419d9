/*
 * Runnable that asks its WorkNewActivity to slide out the play state.
 */
package com.fenvovan.activity;

class WorkNewRunner implements Runnable {
	final WorkNewActivity activity;

	WorkNewRunner(WorkNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideOutPlayState();
	}
}
