/*
 * Click listener that passes each click to the audio settings fragment's senior-panel toggle.
 */
package com.fenvovan.fragments;

import android.view.View;

class AudioSettingClickListener implements View.OnClickListener {
    final AudioSettingFragment fragment;

    AudioSettingClickListener(AudioSettingFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        fragment.toggleSeniorPanel();
    }
}
