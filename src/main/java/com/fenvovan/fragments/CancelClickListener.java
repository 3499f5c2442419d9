/*
 * Cancel button handler for an alert dialog opened from the works fragment. A click only dismisses
 * the dialog, allowing state loss.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class CancelClickListener implements View.OnClickListener {
    final MyWorksFragment fragment;

    final AlertDialog dialog;

    CancelClickListener(MyWorksFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
