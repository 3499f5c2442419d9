/*
 * Drives the in-app browser. It hides the error box when a page starts and shows it on load
 * errors, and it sends every link to the activity's handleUrl. SSL errors go to a dialog for the
 * user to decide, and after each page finishes it reads Open Graph image data and updates the
 * title.
 */
package com.fenvovan.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;
import com.utils.UrlRouter;

class WebViewClientImpl extends WebViewClient {
	final WebViewActivity activity;
	private int errorCount = 0;

	WebViewClientImpl(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Clears any earlier error so that a new load starts with the page visible.
		this.activity.errorBox.setVisibility(View.GONE);
		AppLog.debugf("WebViewActivity", "onPageStarted => url:%s", url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		this.activity.errorBox.setVisibility(View.VISIBLE);
		AppLog.debug("Chat", errorCode + "  " + description + "   " + failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLog.debugf("WebViewActivity", "url:%s", url);
		// Returning true stops the WebView from loading the URL itself, so only handleUrl decides
		// what happens.
		this.activity.handleUrl(view, url, false);
		return true;
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		AppLog.debug("Chat", error.getUrl() + "    --------->");
		// let the user decide instead of silently trusting the certificate
		UrlRouter.showSslErrorDialog(this.activity, handler);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		AppLog.debug("Chat", "Finish------------->");
		// Walks the meta tags from last to first. For each one with property og:image, it calls
		// local_obj.showSource with the description content (or an empty string) and the image
		// content.
		view.loadUrl("javascript:for(var idx=document.getElementsByTagName('meta').length-1;idx >= 0;idx--)" +
			"{var ele = document.getElementsByTagName('meta')[idx];if(ele.getAttribute('property') == 'og:image')" +
			"{var desc = document.getElementsByName(\"description\")[0];" +
			"window.local_obj.showSource(desc ? desc.attributes[\"content\"].value : '', " +
			"ele.attributes[\"content\"].value);}}");
		super.onPageFinished(view, url);
		// Keeps the previous title when the page has no title.
		if (!CommonUtils.isNullOrEmpty(view.getTitle())) this.activity.titleView.setText(view.getTitle());
		errorCount = 0;
	}
}
