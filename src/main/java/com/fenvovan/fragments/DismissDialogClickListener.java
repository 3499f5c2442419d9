/*
 * Button handler for an alert dialog opened from the local song fragment. A click dismisses the
 * dialog, allowing state loss, and changes nothing in the fragment.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    final LocalSongFragment fragment;
    DismissDialogClickListener(LocalSongFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
