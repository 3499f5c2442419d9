package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialog2;

class KtvLiveDismissClickListener implements View.OnClickListener {

    final KtvLiveFragment fragment;
    final AlertDialog2 dialog;

    KtvLiveDismissClickListener(KtvLiveFragment fragment, AlertDialog2 dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Closes only the dialog passed in. The fragment is left as it is.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
