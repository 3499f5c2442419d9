package com.fenvovan.fragments;

import android.view.View;

class FinishActivityClickListener2 implements View.OnClickListener
{
	final CameraErrorCallback callback;

	FinishActivityClickListener2(CameraErrorCallback c)
	{
		callback = c;
	}

	/**
	 * Calls the camera view with null first, then finishes the hosting activity.
	 */
	@Override
	public void onClick(View v)
	{
		callback.cameraFragment.cameraView.a((org.wysaid.view.l.b_2) null);
		callback.cameraFragment.getActivity().finish();
	}
}
