/*
 * Opens WebViewActivity on a fixed fan-page address when the About screen's Instagram button is
 * clicked. The address and a page title go along as Intent extras, and the title string is
 * resolved from resources at click time, so it follows the current locale.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

import com.fenvovan.R;

/**
 * Instagram按钮的监听器。
 * @see AboutActivity
 */
class AboutInstagramClickListener implements View.OnClickListener {
    // 持有Activity
    final AboutActivity activity;

    AboutInstagramClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(activity, com.fenvovan.activity.WebViewActivity.class);
        it.putExtra("ACTION_WEBVIEW_URL", "https://www.instagram.com/karaoke");
        it.putExtra("ACTION_WEBVIEW_TITLE", activity.getString(R.string.ig_fans_page));
        activity.startActivity(it);
    }
}
