/*
 * Confirms the pending JavaScript dialog result so the waiting script continues, then closes the
 * owner's alertDialog even if state was already saved.
 */
package com.fenvovan.activity;

import android.view.View;
import android.webkit.JsResult;

class WebViewConfirmClickListener implements View.OnClickListener {

    final JsResult result;
    final WebViewActivity.FileChooserChromeClient owner;
    WebViewConfirmClickListener(WebViewActivity.FileChooserChromeClient owner, JsResult result) {

        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        this.result.confirm();
        owner.alertDialog.dismissAllowingStateLoss();
    }
}
