package com.fenvovan.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.utils.AppLog;

class LottieBitmapLoader implements com.airbnb.lottie.b_2 {
	final SongDetailPresenter owner;

	final String imagesDir;

	LottieBitmapLoader(SongDetailPresenter owner, String imagesDir) {
		this.owner = owner;
		this.imagesDir = imagesDir;
	}

	@Override
	public Bitmap a(com.airbnb.lottie.B asset) {
		Bitmap bitmap = null;
		try {
			// Plain concatenation, so imagesDir must end with a path separator.
			bitmap = BitmapFactory.decodeFile(imagesDir + asset.b());
		}
		catch (Throwable e) {
			// Any Throwable, out-of-memory included, becomes a null bitmap; recycled bitmaps are
			// also returned as null.
			AppLog.errorf(SongDetailPresenter.TAG, e);
			bitmap = null;
		}

		if (bitmap == null || bitmap.isRecycled()) {
			AppLog.debug(SongDetailPresenter.TAG,
					"bitmap error " + (bitmap == null ? "null bitmap" : "bitmap.isRecycled"));
			bitmap = null;
		}

		return bitmap;
	}
}
