/*
 * Stores the pick from a single-choice dialog as the fragment's join style index, refreshes its
 * label and closes the dialog.
 */
package com.fenvovan.family.activity;

import android.support.v4.app.DialogFragment;

import com.fenvovan.family.dialog.SingleChoiceDialog;

class FamilyIndexSelectListener implements SingleChoiceDialog.OnChoiceListener {
    final FamilyEditFragment fragment;

    FamilyIndexSelectListener(FamilyEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChoiceClick(DialogFragment dialog, int which, int selected) {
        // Unlike the size dialog, the clicked position is stored as is, and selected plays no
        // part.
        fragment.joinStyleIndex = which;
        fragment.updateJoinStyleText();
        dialog.dismiss();
    }
}
