package com.fenvovan.family.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.fenvovan.family.utils.FamilyUtils;

/**
 * Hides the contribute dialog's keyboard on any touch of the attached view.
 */
class HideKeyboardOnTouchListener implements View.OnTouchListener {
    final FamilyContributeDialog dialog;

    HideKeyboardOnTouchListener(final FamilyContributeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FamilyUtils.hideSoftInput(dialog.edit_input);
        // Returning false leaves the touch unconsumed, so the view still handles it after the
        // keyboard hides.
        return false;
    }
}
