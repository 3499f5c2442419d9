/*
 * OK button for a JavaScript alert: confirms the result so the page continues, then dismisses the
 * alert dialog with state loss allowed.
 */
package com.fenvovan.activity;

import android.view.View;
import android.webkit.JsResult;

class WebViewOkClickListener implements View.OnClickListener {

    final JsResult result;
    final WebViewActivity.FileChooserChromeClient owner;
    WebViewOkClickListener(WebViewActivity.FileChooserChromeClient owner, JsResult result)
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        this.result.confirm();
        this.owner.alertDialog.dismissAllowingStateLoss();
    }
}
