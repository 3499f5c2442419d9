/*
 * Dismisses and forgets the owner's login dialog if one is showing, records a stats event with a
 * fixed label pair, then has the application log out to the login screen.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.api.NewUserStats;

class GuestLoginClickListener implements View.OnClickListener {
    final LoginController owner;

    GuestLoginClickListener(LoginController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.loginDialog != null) {
            this.owner.loginDialog.dismiss();
            this.owner.loginDialog = null;
        }

        NewUserStats.trackEventWithLabel("游客试用登入", "试用后回到登录页面");
        AppApplication.getInstance().logoutToLoginScreen();
    }
}
