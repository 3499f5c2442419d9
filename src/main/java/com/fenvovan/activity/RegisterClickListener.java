/*
 * Handles a tap on the register control by recording a statistics event and opening
 * RegisterActivity as a jump from login, expecting a result.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.NewUserStats;

class RegisterClickListener implements View.OnClickListener {
    final RcLoginActivity activity;

    RegisterClickListener(RcLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        NewUserStats.trackEventWithLabel("注册", "点击次数");

        Intent intent = new Intent(v.getContext(), RegisterActivity.class);
        // The boolean extra tells the registration screen it was reached from login, and request
        // code 1 lets the caller match the returned result.
        intent.putExtra("IsFormLoginJump", true);
        ActivityStackManager.startTopActivityForResult(intent, 1);
    }
}
