/*
 * Saves the dermabrasion switch and keeps the slider and camera filter in step with it. Turning it
 * on restores the saved slider value and applies it to the camera. Turning it off resets the
 * filter config, moves the slider to 0 and locks it.
 */
package com.fenvovan.fragments;

import android.widget.CompoundButton;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.component.SeekBarHint;

class DermabrasionCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final CameraPreviewFragment cameraFragment;

	DermabrasionCheckListener(CameraPreviewFragment cpf)
	{
		this.cameraFragment = cpf;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean rangeValue)
	{
		AppSettings.getInstance().setEnableDermabrasion(rangeValue);
		if(rangeValue)
		{
			int value = AppSettings.getInstance().getDermabrasionValue();
			cameraFragment.mDermabrasionSb.setProgress(value);
			cameraFragment.mDermabrasionSb.setThumb(cameraFragment.getResources().getDrawable(R.drawable.sing_set_seekbar_thumb));
			// Values are centred on 50: 75 gives 50, 50 gives 0 and 25 gives -50, the same mapping
			// the seek listener uses.
			cameraFragment.applyDermabrasionLevel((value - 50) * 2);
			((SeekBarHint)cameraFragment.mDermabrasionSb).setCanMove(true);
		}else
		{
			cameraFragment.cameraView.setFilterWithConfig("");
			cameraFragment.mDermabrasionSb.setProgress(0);
			cameraFragment.mDermabrasionSb.setThumb(cameraFragment.getResources().getDrawable(R.drawable.dermabrasion_forbit_seekbar));
			((SeekBarHint)cameraFragment.mDermabrasionSb).setCanMove(false);
		}
	}
}
