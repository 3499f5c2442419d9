/*
 * Opens WebViewActivity on the fixed user-agreement page when the agreement link is clicked. The
 * address and a page title go along as Intent extras, and the title is resolved from resources at
 * click time.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

import com.fenvovan.R;

class UserAgreementClickListener implements View.OnClickListener {
    final UserHandlerActivity activity;

    UserAgreementClickListener(UserHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(activity, com.fenvovan.activity.WebViewActivity.class);
        it.putExtra("ACTION_WEBVIEW_URL", "https://www.karaoke.example/agreement.html");
        it.putExtra("ACTION_WEBVIEW_TITLE", activity.getString(R.string.user_agreement));
        activity.startActivity(it);
    }
}
