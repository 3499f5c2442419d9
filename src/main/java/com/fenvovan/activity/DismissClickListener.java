/*
 * Click handler that only closes the dialog it was built with; the account reference is stored but
 * onClick does nothing else.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class DismissClickListener implements View.OnClickListener {
    final MyAccount account;
    final AlertDialog dialog;

    DismissClickListener(MyAccount account, AlertDialog dialog) {
        this.account = account;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
