/*
 * Opens the web action dialog with the current title and shareUrl; a null title becomes an empty
 * string before toString.
 */
package com.fenvovan.activity;

import android.view.View;

class WebViewShareClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewShareClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CharSequence tip = activity.titleView.getText();
        if (tip == null) {
            tip = "";
        }
        activity.showWebActionDialog(tip.toString(), activity.shareUrl);
    }
}
