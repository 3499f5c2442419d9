package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialog2;

class AlertConfirmClickListener implements View.OnClickListener {
    final KtvLiveFragment outerFragment;
    final AlertDialog2 alertDialog;

    AlertConfirmClickListener(KtvLiveFragment outerFragment, AlertDialog2 alertDialog) {
        this.outerFragment = outerFragment;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the alert before finishing the host activity; this listener makes no room exit
        // call.
        alertDialog.dismiss();
        outerFragment.getActivity().finish();
    }
}
