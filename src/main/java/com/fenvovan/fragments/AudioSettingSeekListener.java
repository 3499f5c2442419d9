/*
 * Whenever the user drags the seek bar, saves the reverb options and posts an EventBus message
 * that carries the current reverb type.
 */
package com.fenvovan.fragments;

import android.widget.SeekBar;

import com.fenvovan.AppSettings;
import com.fenvovan.event.EventMessage2;

import de.greenrobot.event.EventBus;

class AudioSettingSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final AudioSettingFragment fragment;

	AudioSettingSeekListener(AudioSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress changes made from code are skipped, so they neither save options nor post an
		// event.
		if (fromUser) {
			// Save options.
			fragment.saveReverbOptions();

			int reverType = AppSettings.getInstance().getRecordReverType();
			EventBus.getDefault().post(new EventMessage2(2004, Integer.valueOf(reverType)));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
