package com.fenvovan.activity;

/**
 * Defers shareUrlToFriends with the captured key and value until the runnable runs.
 */
class WebViewCallRunnable implements Runnable {
    final WebViewActivity.JsBridge owner;
    final String key;
    final String value;

    WebViewCallRunnable(WebViewActivity.JsBridge owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        owner.activity.shareUrlToFriends(key, value);
    }
}
