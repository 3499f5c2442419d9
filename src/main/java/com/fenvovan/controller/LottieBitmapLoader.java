/*
 * Loads Lottie image assets from disk. The path is imagesDir joined directly to the asset's file
 * name, so imagesDir must end with its separator. Any throwable from decoding, a null result or a
 * recycled bitmap is logged and returned as null.
 */
package com.fenvovan.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.utils.AppLog;

class LottieBitmapLoader implements ImageAssetDelegate {
	final SongDetailPresenter owner;

	final String imagesDir;

	LottieBitmapLoader(SongDetailPresenter owner, String imagesDir) {
		this.owner = owner;
		this.imagesDir = imagesDir;
	}

	@Override
	public Bitmap fetchBitmap(LottieImageAsset asset) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(imagesDir + asset.getFileName());
		}
		catch (Throwable e) {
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
