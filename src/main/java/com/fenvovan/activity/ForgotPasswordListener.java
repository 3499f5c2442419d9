/*
 * Opens the in-app WebViewActivity on the password-recovery page with a localized title, launched
 * through ActivityStackManager.startTopActivity rather than the login activity itself.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;

class ForgotPasswordListener implements View.OnClickListener {
    final RcLoginActivity activity;

    ForgotPasswordListener(RcLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivityContext(), WebViewActivity.class);
        intent.putExtra("ACTION_WEBVIEW_URL", "https://www.app.example/app/findpwd/");
        intent.putExtra("ACTION_WEBVIEW_TITLE", activity.getString(R.string.forgot_passwrod));
        ActivityStackManager.startTopActivity(intent);
    }
}
