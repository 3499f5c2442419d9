/*
 * Drives the web view of the platform friend search screen. It shows the loading view while a page
 * loads, hands SSL errors to a shared dialog, and keeps every link inside the same web view.
 */
package com.fenvovan.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.utils.AppLog;
import com.utils.UrlRouter;

class SearchPlatformWebClient extends WebViewClient {
    final SearchPlatformFriendActivity activity;

    SearchPlatformWebClient(SearchPlatformFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The view is hidden on finish and shown on start, so it tracks whichever page is loading.
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler goes to UrlRouter's dialog, which settles the error; super is not called
        // here.
        UrlRouter.showSslErrorDialog(activity, handler);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.debugf("WebViewActivity", "url:%s", url);
        // Returning true after loadUrl tells the system that this client handled the link, so it
        // opens here rather than in another app.
        view.loadUrl(url);
        return true;
    }
}
