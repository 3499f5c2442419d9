/*
 * Confirm button of the message dialog: it asks the presenter, if one exists, to request joining
 * the family, then closes the dialog either way.
 */
package com.fenvovan.family.activity;

import android.view.View;

class FamilyPopupConfirmListener implements View.OnClickListener {
    final FamilyActivity activity;

    FamilyPopupConfirmListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.presenter != null) activity.presenter.requestJoinFamily();
        activity.messageDialog.dismiss();
    }
}
