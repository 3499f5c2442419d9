/*
 * Same dismissal as the other confirm-dialog listeners but with no follow-up action; the field is
 * nulled so the dialog is not dismissed twice.
 */
package com.fenvovan.activity;

import android.view.View;

class FragmentEditDismissOnlyListener implements View.OnClickListener {
    final FragmentEditActivity activity;

    FragmentEditDismissOnlyListener(FragmentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
            activity.confirmDialog = null;
        }
    }
}
