/*
 * Handles the result of a photo request: a non-zero index posts ToastErrorTask with the error on
 * the UI handler, and zero marks an upload as pending and requests the photo wall from the API.
 */
package com.fenvovan.activity;

import com.fenvovan.api.ApiClient;
import com.fenvovan.widget.IndexedCallback;

class PhotoPermissionCallback implements IndexedCallback {
	final PhotoActivity activity;

	PhotoPermissionCallback(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultIndex, Object errMsg) {
		if (resultIndex != 0) {
			activity.uiHandler.post(new ToastErrorTask(this, errMsg));
		} else {
			this.activity.uploadPending = true;
			ApiClient.getInstance().getPhotoWall();
		}
	}
}
