package com.fenvovan.fragments;

import android.view.View;

class ReleaseCameraFinishClickListener implements View.OnClickListener
{
	final CameraErrorCallback callback;

	ReleaseCameraFinishClickListener(CameraErrorCallback c)
	{
		callback = c;
	}

	/**
	 * Releases the camera view first, then finishes the hosting activity.
	 */
	@Override
	public void onClick(View v)
	{
		callback.cameraFragment.cameraView.release(null);
		callback.cameraFragment.getActivity().finish();
	}
}
