/*
 * Dialog button that cancels the page's pending JavaScript dialog result, releasing the waiting
 * script, then dismisses the owner's alert dialog allowing state loss.
 */
package com.fenvovan.activity;

import android.view.View;
import android.webkit.JsResult;

class WebViewCancelClickListener implements View.OnClickListener {

    final JsResult result;
    final WebViewActivity.FileChooserChromeClient owner;
    WebViewCancelClickListener(WebViewActivity.FileChooserChromeClient owner, JsResult result) {

        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        this.result.cancel();
        owner.alertDialog.dismissAllowingStateLoss();
    }
}
