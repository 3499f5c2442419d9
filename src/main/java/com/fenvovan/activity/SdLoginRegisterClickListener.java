/*
 * Sends a register tap on the login screen to RegisterActivity after logging a statistics event.
 * The IsFormLoginJump extra marks the launch as coming from login, and the result comes back under
 * request code 1.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.NewUserStats;

class SdLoginRegisterClickListener implements View.OnClickListener {
    final SdLoginActivity activity;

    SdLoginRegisterClickListener(SdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NewUserStats.trackEventWithLabel("注册", "点击次数");
        Intent intent = new Intent(view.getContext(), RegisterActivity.class);
        intent.putExtra("IsFormLoginJump", true);
        ActivityStackManager.startTopActivityForResult(intent, 1);
    }
}
