package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.AppApplication;

class MainAlertDismissListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainAlertDismissListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * The reference is cleared and logoutToLoginScreen is called even when no dialog was showing.
     */
    @Override
    public void onClick(View view) {
        if (this.mainActivity.reloginDialog != null) {
            this.mainActivity.reloginDialog.dismiss();
        }

        this.mainActivity.reloginDialog = null;
        AppApplication.getInstance().logoutToLoginScreen();
    }
}
