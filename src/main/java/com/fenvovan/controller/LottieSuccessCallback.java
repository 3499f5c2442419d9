/*
 * When a Lottie composition loads, it closes the source stream, scales the animation to cover the
 * screen and plays it in the presenter's container. If that setup throws, it falls back to
 * showBigAnimation. Nothing plays when the composition, drawable or context is null.
 */
package com.fenvovan.controller;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.fenvovan.util.AppUtils;
import com.utils.AppLog;

import java.io.FileInputStream;

class LottieSuccessCallback implements LottieListener<LottieComposition> {
	final SongDetailPresenter owner;

	final FileInputStream stream;

	LottieSuccessCallback(SongDetailPresenter owner, FileInputStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public void onResult(LottieComposition composition) {
		AppUtils.closeQuietly(stream);
		if (composition != null && owner.lottieDrawable != null && owner.context != null) {
			DisplayMetrics dm = AppUtils.getDisplayMetrics((Context) owner.context);
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			int srcW = composition.getBounds().width();
			int srcH = composition.getBounds().height();
			float s1 = ((float) w) / srcW;
			float s2 = ((float) h) / srcH;
			try {
				// The larger ratio fills both dimensions and crops the other. For example, a
				// 1080x1920 screen and a 540x1280 composition give 2.0 and 1.5, so the scale is
				// 2.0.
				owner.lottieDrawable.setScale(Math.max(s1, s2));
				owner.lottieDrawable.setComposition(composition);
				owner.lottieContainer.setVisibility(View.VISIBLE);
				owner.lottieDrawable.playAnimation();
			}
			catch (Exception e) {
				AppLog.errorf(SongDetailPresenter.TAG, e);
				e.printStackTrace();
				owner.showBigAnimation();
			}
		}
	}
}
