/*
 * When run, hands the stored JSON string from the JsBridge to the activity's shareFromJson.
 */
package com.fenvovan.activity;

class WebViewMessageTask implements Runnable {
    final WebViewActivity.JsBridge owner;
    final String value;

    WebViewMessageTask(WebViewActivity.JsBridge owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.activity.shareFromJson(this.value);
    }
}
