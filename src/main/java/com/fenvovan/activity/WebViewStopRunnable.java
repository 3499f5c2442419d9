/*
 * Runnable that opens the recharge screen through Navigator when run.
 */
package com.fenvovan.activity;

import com.fenvovan.util.Navigator;

class WebViewStopRunnable implements Runnable {
    final WebViewActivity.JsBridge owner;

    WebViewStopRunnable(WebViewActivity.JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Navigator.openRecharge();
    }
}
