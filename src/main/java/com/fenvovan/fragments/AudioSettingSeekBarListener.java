/*
 * Sends the discrete seek bar's final value when the user lets go, passing the old and new values
 * to the fragment's callback.
 */
package com.fenvovan.fragments;

import com.fenvovan.component.seekbar.DiscreteSeekBar;
import com.utils.AppLog;

class AudioSettingSeekBarListener implements DiscreteSeekBar.OnProgressChangeListener {

	private final AudioSettingFragment fragment;

	AudioSettingSeekBarListener(AudioSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
		synchronized (this) {
			int progress = seekBar.getProgress();
			if (fragment.callback != null) {
				// The previous recordType goes first, so the callback sees old and new values
				// before the field is overwritten.
				fragment.callback.accept(fragment.recordType,progress);
			}
			fragment.recordType = progress;
			AppLog.error("AudioSettingFragment", "onStopTrackingTouch:" + progress);
		}
	}

}
