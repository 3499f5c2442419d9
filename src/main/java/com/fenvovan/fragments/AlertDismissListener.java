package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialog2;

/**
 * Click handler that only dismisses the AlertDialog2 it was built with.
 */
class AlertDismissListener implements View.OnClickListener {

    final KRoomFragment fragment;
    final AlertDialog2 view;
    AlertDismissListener(KRoomFragment owner, AlertDialog2 dialog) {
        fragment = owner;
        view = dialog;
    }

    @Override
    public void onClick(View v) {
        view.dismiss();
    }
}
