/*
 * Handles a tap on an account's tag view. Tapping the signed-in account logs out to the login
 * screen. Tapping any other account removes it from the account store and from the adapter's list.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.gson.AccountInfo;

class AccountTagClickListener implements View.OnClickListener {

    final MyAccount.AccountAdapter adapter;
    AccountTagClickListener(MyAccount.AccountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AccountInfo clickedAccount  = (AccountInfo) v.getTag();
        // A view with no account attached as its tag does nothing.
        if(clickedAccount == null) {
            return;
        }
        if(clickedAccount.uid == UserInfoManager.getInstance().getMyUid()) {
            // 退当前帐户
            AppApplication.getInstance().logoutToLoginScreen();
        }else{
            adapter.myAccount.accountStore.removeAccount(clickedAccount.uid);
            adapter.removeItem(clickedAccount);
        }
    }
}
