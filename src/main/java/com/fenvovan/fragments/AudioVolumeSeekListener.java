/*
 * Turns the seek bar position into the voice volume used for recording. On every progress change
 * it stores that volume in the app-wide settings.
 */
package com.fenvovan.fragments;

import android.widget.SeekBar;

import com.fenvovan.AppSettings;

class AudioVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioSettingFragment fragment;

    AudioVolumeSeekListener(AudioSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 50, so a progress of 50 gives a volume of 1.0 and 100 gives 2.0.
        float volume = progress / 50.0f;
        // A progress of zero is saved as 0.01 rather than 0, so the stored volume always stays
        // above zero.
        if (volume == 0.0) {
            volume = 0.01f;
        }
        AppSettings.getInstance().setRecordVoiceVolume(volume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
