package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

/**
 * Click handler that only dismisses the AlertDialogFragment it was built with.
 */
class AlertDismissListener implements View.OnClickListener {

    final KRoomFragment fragment;
    final AlertDialogFragment view;
    AlertDismissListener(KRoomFragment owner, AlertDialogFragment dialog) {
        fragment = owner;
        view = dialog;
    }

    @Override
    public void onClick(View v) {
        view.dismiss();
    }
}
