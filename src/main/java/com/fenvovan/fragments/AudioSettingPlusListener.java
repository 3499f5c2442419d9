/*
 * Raises the recording tone by one step per click, saving the new value and then refreshing the
 * fragment's tone label.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.AppSettings;

class AudioSettingPlusListener implements View.OnClickListener {

	private final AudioSettingFragment fragment;

	AudioSettingPlusListener(AudioSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onClick(View view) {
		int num = fragment.getToneValue() + 1;
		// At 12 a click does nothing, because 13 fails this range check.
		if (num >= -12 && num <= 12) {
			AppSettings.getInstance().setRecordMusicTone(num);
			fragment.setToneText(num);
		}
	}
}
