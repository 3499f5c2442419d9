package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.dialog.AlertDialog;

class LogoutConfirmListener implements View.OnClickListener {
    final MyAccount account;
    final AlertDialog dialog;

    LogoutConfirmListener(MyAccount account, AlertDialog dialog) {
        this.account = account;
        this.dialog = dialog;
    }

    /**
     * Logs out through logout2, then closes the confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        AppApplication.getInstance().logout2();
        dialog.dismiss();
    }
}
