/*
 * Click handler for the confirm button of a logout dialog; it keeps the dialog so it can close it
 * after the app-wide logout call.
 */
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
     * Logs out through logoutToLoginScreen, then closes the confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        // Logout runs before dismiss, so the dialog is still open while the switch to the login
        // screen starts.
        AppApplication.getInstance().logoutToLoginScreen();
        dialog.dismiss();
    }
}
