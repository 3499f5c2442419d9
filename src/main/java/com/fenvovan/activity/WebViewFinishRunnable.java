/*
 * Runnable held by the JS bridge that finishes the web view activity when run.
 */
package com.fenvovan.activity;

class WebViewFinishRunnable implements Runnable {
    final WebViewActivity.JsBridge owner;

    WebViewFinishRunnable(WebViewActivity.JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
