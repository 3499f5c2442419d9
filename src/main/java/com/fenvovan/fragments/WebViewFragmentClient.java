/*
 * WebViewClient for a web view fragment. It hands every link to the fragment instead of loading
 * it, switches the fragment's loading and error views around page loads, and sends SSL errors to a
 * router dialog. After each page finishes, it injects script that reports og:image tags to a
 * JavaScript bridge and restarts the RetryPageTask chain.
 */
package com.fenvovan.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.utils.AppLog;
import com.utils.UrlRouter;

class WebViewFragmentClient extends WebViewClient {
    final WebViewFragment fragment;
    Runnable retryTask = new RetryPageTask(this);
    int retryCount = 0;

    WebViewFragmentClient(WebViewFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.debugf("WebViewActivity", "url:%s", url);
        fragment.shouldOverrideUrl(view, url);
        // Returning true stops the WebView from loading the URL itself, so navigation depends on
        // shouldOverrideUrl.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The error view is hidden at each start, so a later load that succeeds clears an earlier
        // error.
        fragment.errorView.setVisibility(View.GONE);
        fragment.loadingView.setVisibility(View.VISIBLE);
        AppLog.debugf("WebViewActivity", "onPageStarted => url:%s", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
        // No default handling: the SslErrorHandler goes to the router's dialog instead of calling
        // super.
        UrlRouter.showSslErrorDialog(fragment.getActivity(), handler);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Scans meta tags from last to first and calls window.local_obj.showSource(description,
        // image) once for each og:image tag, passing an empty description when the page has none.
        view.loadUrl("javascript:" +
                "for(var idx=document.getElementsByTagName('meta').length-1;idx >= 0;idx--){" +
                "var ele = document.getElementsByTagName('meta')[idx];" +
                "if(ele.getAttribute('property') == 'og:image'){" +
                "var desc = document.getElementsByName(\"description\")[0];" +
                "window.local_obj.showSource(desc ? desc.attributes[\"content\"].value : '', ele.attributes[\"content\"].value);" +
                "}" +
                "}");
        super.onPageFinished(view, url);
        fragment.loadingView.setVisibility(View.GONE);
        // Resetting the count before posting lets each finished page run the task chain from zero.
        retryCount = 0;
        fragment.webView.postDelayed(retryTask, 500);
    }
}
