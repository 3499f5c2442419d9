/*
 * When Lottie fails to load a composition, closes the stream it was reading and falls back to the
 * presenter's showBigAnimation.
 */
package com.fenvovan.controller;

import com.airbnb.lottie.LottieListener;
import com.fenvovan.util.AppUtils;

import java.io.FileInputStream;

class LottieErrorCallback implements LottieListener<Throwable> {
	final SongDetailPresenter owner;

	final FileInputStream stream;

	LottieErrorCallback(SongDetailPresenter owner, FileInputStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public void onResult(Throwable result) {
		AppUtils.closeQuietly(stream);
		owner.showBigAnimation();
	}
}
