/*
 * Resumes a stored account from the splash screen, resolving its login way from the stored name.
 */
package com.fenvovan.activity;

import android.text.TextUtils;

import com.fenvovan.api.AccountStore;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.controller.LoginController;
import com.fenvovan.model.gson.AccountInfo;
import com.utils.AppLog;

import app.user.login.LoginWay;

class SplashAccountLoginTask implements Runnable {
    final SplashActivity activity;
    final AccountInfo account;

    SplashAccountLoginTask(SplashActivity activity, AccountInfo account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run() {
        AppLog.debugf(BaseActivity.TAG, "Sp account:" + account.account);
        LoginWay loginWay = LoginWay.forName(account.loginWay);
        // An unknown login way skips straight to finishing the splash activity.
        if (loginWay != null) {
            // A positive uid with a non-empty token counts as logged in. The account is then saved
            // and refreshed, and the app returns to main without finishing here. Otherwise
            // loginWay.login runs with true, and the activity then finishes.
            if (account.uid > 0 && !TextUtils.isEmpty(account.token)) {
                LoginController.getInstance().saveAccount(loginWay, account);
                AccountStore.getInstance().refreshAccount(account.uid);
                ActivityStackManager.getInstance().returnToMain();
                return;
            }
            loginWay.login(activity, account, true);
        }
        activity.finish();
    }
}
