/*
 * Positive button of the manage activity's confirm dialog: it forwards the click, with that dialog
 * and the view, to an optional callback. A null callback makes the click do nothing.
 */
package com.fenvovan.family.activity;

import android.view.View;

import com.fenvovan.family.home.DialogClickListener;

class FamilyManageAcceptListener implements View.OnClickListener {
    final FamilyManageActivity activity;
    final DialogClickListener callback;

    FamilyManageAcceptListener(FamilyManageActivity activity, DialogClickListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onPositiveClick(activity.confirmDialog, view);
        }
    }
}
