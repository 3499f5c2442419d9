/*
 * Dismisses the owner's login dialog and clears the reference, so a repeated click, or another
 * listener checking it, finds null and does nothing.
 */
package com.fenvovan.controller;

import android.view.View;

class LoginDialogDismissClickListener implements View.OnClickListener {
    final LoginController owner;

    LoginDialogDismissClickListener(LoginController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.loginDialog != null) {
            this.owner.loginDialog.dismiss();
            this.owner.loginDialog = null;
        }

    }
}
