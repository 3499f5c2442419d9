/*
 * Cancel button of the report dialog: it closes the dialog without sending anything, even after
 * the activity saved its state.
 */
package com.fenvovan.family.activity;

import android.view.View;

class FamilyDismissListener implements View.OnClickListener {
    final FamilyActivity activity;

    FamilyDismissListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reportDialog.dismissAllowingStateLoss();
    }
}
