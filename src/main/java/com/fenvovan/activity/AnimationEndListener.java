/*
 * Adapts Animation.AnimationListener so that a given Runnable runs when an animation ends, while
 * start and repeat events are ignored.
 */
package com.fenvovan.activity;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	final PhoneLoginActivity activity;
	final Runnable runnable;

	AnimationEndListener(PhoneLoginActivity activity, Runnable runnable) {
		this.activity = activity;
		this.runnable = runnable;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs on every end event, so an animation that is started again later triggers the
		// runnable again.
		this.runnable.run();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		//empty
	}

	@Override
	public void onAnimationStart(Animation animation) {
		//empty
	}
}
