/*
 * Requests the camera permission for the camera fragment, using reject and reject-forever messages
 * built from the camera permission string. The fragment's context must be an Activity for the cast
 * to succeed.
 */
package com.fenvovan.fragments;

import android.app.Activity;

import com.fenvovan.R;
import com.fenvovan.util.PermissionHelper;

class CameraPermissionRunnable implements Runnable  {

	private final CameraErrorCallback owner;

	CameraPermissionRunnable(CameraErrorCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PermissionHelper.requestCamera((Activity) owner.cameraFragment.getContext(),
				PermissionHelper.getRejectMessage(owner.cameraFragment.getContext(), R.string.permission_camera),
				PermissionHelper.getRejectForeverMessage(owner.cameraFragment.getContext(), R.string.permission_camera),
				null);
	}
}
