/*
 * Confirms the alert by dismissing it and then finishing the activity that hosts the live
 * fragment.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class AlertConfirmClickListener implements View.OnClickListener {
    final KtvLiveFragment outerFragment;
    final AlertDialogFragment alertDialog;

    AlertConfirmClickListener(KtvLiveFragment outerFragment, AlertDialogFragment alertDialog) {
        this.outerFragment = outerFragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        alertDialog.dismiss();
        outerFragment.getActivity().finish();
    }
}
