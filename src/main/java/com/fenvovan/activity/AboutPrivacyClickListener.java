/*
 * Opens WebViewActivity on the fixed privacy-terms page when the About screen's privacy button is
 * clicked. The address and a page title go along as Intent extras, and the title string is
 * resolved from resources at click time, so it follows the current locale.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

import com.fenvovan.R;

/**
 * 隐私条款按钮的监听器。
 * @see AboutActivity
 */
class AboutPrivacyClickListener implements View.OnClickListener {
    // 持有Activity
    final AboutActivity activity;

    AboutPrivacyClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(activity, com.fenvovan.activity.WebViewActivity.class);
        it.putExtra("ACTION_WEBVIEW_URL", "http://karaoke.example/privacy.html");
        it.putExtra("ACTION_WEBVIEW_TITLE", activity.getString(R.string.user_private));
        activity.startActivity(it);
    }
}
