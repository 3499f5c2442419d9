/*
 * Applies the dermabrasion slider to the camera while it is dragged and saves its position when
 * the drag ends; both happen only while the switch is on.
 */
package com.fenvovan.fragments;

import android.widget.SeekBar;

import com.fenvovan.AppSettings;

class DermabrasionSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final CameraPreviewFragment cameraFragment;

	DermabrasionSeekListener(CameraPreviewFragment cpf)
	{
		this.cameraFragment = cpf;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		if(cameraFragment.mDermabrasionCb.isChecked())
		{
			// Example: progress 80 becomes 60, and progress 20 becomes -60.
			i = (i - 50) * 2;
			cameraFragment.applyDermabrasionLevel(i);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (cameraFragment.mDermabrasionCb.isChecked()) {
			int progress = cameraFragment.mDermabrasionSb.getProgress();
			// Only the raw progress is stored; the check listener applies the same mapping again
			// when it restores the value.
			AppSettings.getInstance().setDermabrasionValue(progress);
		}
	}
}
