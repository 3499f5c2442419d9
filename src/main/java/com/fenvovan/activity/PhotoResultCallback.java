/*
 * Receives the gallery picker's result and uploads the chosen photo's path. A null or empty list
 * does nothing, and a failure shows its message in a long toast.
 */
package com.fenvovan.activity;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.fenvovan.util.ToastUtil;

import java.util.List;

class PhotoResultCallback implements GalleryFinal.OnHanlderResultCallback {
	final PhotoActivity activity;

	PhotoResultCallback(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHanlderSuccess(int reqCode, final List<PhotoInfo> resultList) {
		if (resultList == null || resultList.isEmpty()) return;
		// Only the first photo is used, even when several are returned.
		final String path = resultList.get(0).getPhotoPath();
		this.activity.uploadPhoto(path);
	}

	@Override
	public void onHanlderFailure(int reqCode, String errMsg) {
		ToastUtil.showLongText(errMsg);
	}
}
