/*
 * Parses path as an int with fallback 0 and opens that user's info page, passing an empty second
 * argument; 0 opens nothing.
 */
package com.fenvovan.activity;

import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;

class WebViewResourceRunnable implements Runnable {
    final WebViewActivity.JsBridge owner;
    final String path;

    WebViewResourceRunnable(WebViewActivity.JsBridge owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        int id = CommonUtils.parseIntOr(path, 0);
        if (id != 0) {
            Navigator.openUserInfo(id, "");
        }
    }
}
