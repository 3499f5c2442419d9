package com.fenvovan.controller;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final LoginController owner;

    DismissClickListener2(LoginController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The reference is cleared so a later dialog is created fresh, and a second click does
        // nothing.
        if (this.owner.loginDialog != null) {
            this.owner.loginDialog.dismiss();
            this.owner.loginDialog = null;
        }

    }
}
