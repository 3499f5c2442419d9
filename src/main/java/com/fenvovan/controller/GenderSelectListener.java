/*
 * Bottom-options listener that passes only the selected option id to the editor's
 * onAvatarOptionSelected. It ignores the position and the option text.
 */
package com.fenvovan.controller;

import com.fenvovan.dialog.BottomOptionsDialog;

/**
 * Forwards the selected option to the profile editor.
 */
class GenderSelectListener implements BottomOptionsDialog.OptionSelectListener {
    final ProfileEditor fragment;

    GenderSelectListener(ProfileEditor fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(int optionId, int position, String optionText) {
        fragment.onAvatarOptionSelected(optionId);
    }
}
