/*
 * Switches the application to whichever account is attached as the tapped view's tag, leaving the
 * switch itself to the application.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.model.gson.AccountInfo;

class AccountTagSelectListener implements View.OnClickListener {

    final MyAccount.AccountAdapter adapter;
    AccountTagSelectListener(MyAccount.AccountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AccountInfo clickedAccount  = (AccountInfo) v.getTag();
        AppApplication.getInstance().switchAccount(clickedAccount);
    }
}
