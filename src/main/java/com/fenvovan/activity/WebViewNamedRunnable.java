/*
 * Parses path as an int with fallback 0 and opens a chat for that id with the given name; a result
 * of 0 opens nothing.
 */
package com.fenvovan.activity;

import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;

class WebViewNamedRunnable implements Runnable {
    final WebViewActivity.JsBridge owner;
    final String path;
    final String name;

    WebViewNamedRunnable(WebViewActivity.JsBridge owner, String path, String name) {
        this.owner = owner;
        this.path = path;
        this.name = name;
    }

    @Override
    public void run() {
        int id = CommonUtils.parseIntOr(path, 0);
        if (id != 0) {
            Navigator.openChat(id, name);
        }
    }
}
