/*
 * Carries a name and value from the JsBridge and, when run, passes both to the activity's
 * showWebActionDialog.
 */
package com.fenvovan.activity;

class WebViewLoadTask implements Runnable {
    final WebViewActivity.JsBridge owner;
    final String name;
    final String value;

    WebViewLoadTask(WebViewActivity.JsBridge jsBridge, String name, String value) {
        this.owner = jsBridge;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.activity.showWebActionDialog(this.name, this.value);
    }
}
