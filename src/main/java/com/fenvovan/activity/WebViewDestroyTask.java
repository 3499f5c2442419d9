/*
 * Destroys the activity's web view, ignoring any exception it throws so teardown does not fail
 * here.
 */
package com.fenvovan.activity;

class WebViewDestroyTask implements Runnable {
    final WebViewActivity activity;

    WebViewDestroyTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.webView.destroy();
        } catch (Exception e) {

        }
    }
}
