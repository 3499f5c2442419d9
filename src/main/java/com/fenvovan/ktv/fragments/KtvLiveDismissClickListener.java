/*
 * Click handler that dismisses the alert dialog passed at construction and does nothing else.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class KtvLiveDismissClickListener implements View.OnClickListener {

    final KtvLiveFragment fragment;
    final AlertDialogFragment dialog;

    KtvLiveDismissClickListener(KtvLiveFragment fragment, AlertDialogFragment dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
