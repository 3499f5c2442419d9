/*
 * Turns the seek bar position into the music gain used for recording. On every progress change it
 * stores that gain in the app-wide settings.
 */
package com.fenvovan.fragments;

import android.widget.SeekBar;

import com.fenvovan.AppSettings;

class AudioGainSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioSettingFragment fragment;

    AudioGainSeekListener(AudioSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 50, so a progress of 50 gives a gain of 1.0 and 25 gives 0.5.
        float musicGain = progress / 50.0f;
        // A progress of zero is saved as 0.01 rather than 0, so the stored gain always stays above
        // zero.
        if (musicGain == 0.0) {
            musicGain = 0.01f;
        }
        AppSettings.getInstance().setRecordMusicVolume(musicGain);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
