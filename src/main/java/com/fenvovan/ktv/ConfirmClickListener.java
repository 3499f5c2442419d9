/*
 * Confirm handler for removing a room admin. It puts the activity into its loading state, asks the
 * room presenter to delete the stored position value in the current room, then closes the dialog.
 */
package com.fenvovan.ktv;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class ConfirmClickListener implements View.OnClickListener {
    //引用KtvRoomEditActivity
    final KtvRoomEditActivity activity;
    final int position;
    final AlertDialog dialog;

    ConfirmClickListener(KtvRoomEditActivity activity, int position, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.setLoading(true);
        activity.roomPresenter.deleteAdmin(activity.roomInfo.getId(), position);
        dialog.dismissAllowingStateLoss();
    }
}
