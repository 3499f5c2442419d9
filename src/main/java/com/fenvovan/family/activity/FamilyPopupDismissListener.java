/*
 * Closes the activity's message dialog without sending any request; the confirm listener uses the
 * same dialog.
 */
package com.fenvovan.family.activity;

import android.view.View;

class FamilyPopupDismissListener implements View.OnClickListener {
    final FamilyActivity activity;

    FamilyPopupDismissListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.messageDialog.dismiss();
    }
}
