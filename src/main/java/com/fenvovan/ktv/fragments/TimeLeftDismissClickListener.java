/*
 * On click, dismisses the time-left dialog, then reports onConfirm(true) to its callback if one is
 * set.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class TimeLeftDismissClickListener implements View.OnClickListener {

    final TimeLeftDialogFragment fragment;

    TimeLeftDismissClickListener(TimeLeftDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss does not throw if the dialog's state has already been saved.
        fragment.dismissAllowingStateLoss();
        if (fragment.callback != null) {
            fragment.callback.onConfirm(true);
        }
    }

}
