/*
 * Links the presenter's box message view to a slide animation: the view is shown on start and
 * hidden on end or cancel. Both end and cancel also clear animationPlaying and call
 * showBigAnimation, so the big animation follows whether the slide completes or is cut short.
 */
package com.fenvovan.controller;

import android.animation.Animator;
import android.view.View;

import com.utils.AppLog;
import com.utils.SimpleAnimatorListener;

class SlideAnimationListener extends SimpleAnimatorListener {
	final SongDetailPresenter owner;

	SlideAnimationListener(SongDetailPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		AppLog.debug(SongDetailPresenter.TAG, "onAnimationCancel");
		owner.animationPlaying = false;
		owner.boxMsgView.setVisibility(View.GONE);
		owner.showBigAnimation();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		AppLog.debug(SongDetailPresenter.TAG, "onAnimationEnd");
		owner.animationPlaying = false;
		owner.boxMsgView.setVisibility(View.GONE);
		owner.showBigAnimation();
	}

	@Override
	public void onAnimationStart(Animator animation) {
		AppLog.debug(SongDetailPresenter.TAG, "onAnimationStart");
		owner.boxMsgView.setVisibility(View.VISIBLE);
	}
}
