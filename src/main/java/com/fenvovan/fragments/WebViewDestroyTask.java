/*
 * Destroys the fragment's webView when run, swallowing any exception, including one from a null
 * webView.
 */
package com.fenvovan.fragments;

class WebViewDestroyTask implements Runnable {

    final WebViewFragment fragment;

    WebViewDestroyTask(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try{
            fragment.webView.destroy();
        }catch (Exception ignored) {
            // ignore
        }
    }
}
