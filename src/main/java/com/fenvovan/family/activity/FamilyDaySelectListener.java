/*
 * Applies a single-choice dialog pick to the edit fragment's size index, refreshes the people text
 * and closes the dialog.
 */
package com.fenvovan.family.activity;

import android.support.v4.app.DialogFragment;

import com.fenvovan.family.dialog.SingleChoiceDialog;

class FamilyDaySelectListener implements SingleChoiceDialog.OnChoiceListener {
    final FamilyEditFragment fragment;

    FamilyDaySelectListener(FamilyEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChoiceClick(DialogFragment dialog, int which, int selected) {
        // The index is the option count minus selected plus which: with 5 options, selected 2 and
        // which 1, it becomes 5 - 2 + 1 = 4.
        fragment.sizeIndex = fragment.sizeOptions.size() - selected;
        fragment.sizeIndex += which;
        fragment.updatePeopleText();
        dialog.dismiss();
    }
}
