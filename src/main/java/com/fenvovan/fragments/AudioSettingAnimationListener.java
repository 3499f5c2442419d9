/*
 * Hides the audio settings fragment's view when an animation ends; the start and repeat callbacks
 * do nothing.
 */
package com.fenvovan.fragments;

import android.view.View;
import android.view.animation.Animation;

class AudioSettingAnimationListener implements Animation.AnimationListener {

	private final AudioSettingFragment fragment;

	AudioSettingAnimationListener(AudioSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onAnimationStart(Animation animation) {

	}

	@Override public void onAnimationEnd(Animation animation) {
		// Hide the view.
		fragment.setViewVisibility(View.GONE);
	}

	@Override public void onAnimationRepeat(Animation animation) {

	}
}
