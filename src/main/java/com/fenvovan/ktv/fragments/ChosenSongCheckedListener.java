/*
 * Writes a compound button's new checked state straight into the shared app settings as the KTV
 * play-original flag each time the button toggles.
 */
package com.fenvovan.ktv.fragments;

import android.widget.CompoundButton;

import com.fenvovan.AppSettings;

class ChosenSongCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ChosenSongDialogFragment fragment;

    ChosenSongCheckedListener(ChosenSongDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().setKtvPlayOriginal(isChecked);
    }
}
