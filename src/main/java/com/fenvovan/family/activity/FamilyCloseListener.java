/*
 * Confirm button of the report dialog: it sends the report through the activity, then closes the
 * dialog even after state was saved.
 */
package com.fenvovan.family.activity;

import android.view.View;

class FamilyCloseListener implements View.OnClickListener {
    final FamilyActivity activity;

    FamilyCloseListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reportFamily();
        activity.reportDialog.dismissAllowingStateLoss();
    }
}
