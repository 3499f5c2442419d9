/*
 * Dialog fragment that shows a web page in a centered WebView. The page address comes from the
 * "url" argument, and shouldOverrideUrl decides where a URL goes: app links go to the URL router,
 * apk and non-http links go to outside activities, and other http links load in place and are
 * recorded as pageUrl. The page loads with token and version parameters added and can call a
 * JavaScript bridge named "invoke". The bridge's plugin start and stop calls send KTV queue
 * messages only while pageUrl has the same scheme and host as the starting URL.
 */
package com.fenvovan.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.beans.gson.PluginInfo;
import com.fenvovan.util.UrlUtils;
import com.utils.GsonHelper;
import com.utils.UrlRouter;

import org.json.JSONException;
import org.json.JSONObject;
import com.obtalin.im.IMProtoControler;

public class WebViewFragment extends NormalDialogFragment implements View.OnClickListener {

	WebView webView;

	/**
	 * Parsed from the first url; isStartOrigin compares later pages against its scheme and host.
	 * It is volatile because the bridge methods, which WebView runs off the UI thread, read it.
	 */
	private volatile Uri startUri;

	/**
	 * Set to the last http page URL loaded through shouldOverrideUrl. It stays null until then,
	 * and while it is null every bridge plugin call is refused.
	 */
	private volatile String pageUrl;

	View loadingView;

	View errorView;

	/**
	 * Stores the url in the arguments bundle, where initViews reads it when the view is created.
	 */
	public static WebViewFragment newInstance(final String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public String appendToken(String url) {
		// Adds the current token value under the "token" parameter through
		// UrlUtils.appendParamIfAbsent.
		url = UrlUtils.appendParamIfAbsent(url, "token", AppConfig.getInstance().tokenInfo.tokenValue);
		return url;
	}

	public String appendVersion(String url) {
		// Adds a fixed "ver" parameter in the same way as the token.
		url = UrlUtils.appendParamIfAbsent(url, "ver", "275011010");
		return url;
	}
	private WebViewClient webViewClient = new WebViewFragmentClient(this);

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.close:
				dismissAllowingStateLoss();
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_web_view, null);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webView != null) {
			// The destroy task is delayed by the zoom controls timeout, so any visible zoom
			// controls can time out before the WebView is torn down.
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			long delay = ViewConfiguration.getZoomControlsTimeout();
			webView.postDelayed(new WebViewDestroyTask(this), delay);
		}
	}

	public void openUri(final Uri uri) {
		UrlRouter.route(uri, getActivity());
	}

	private void initViews(final View view) {
		view.findViewById(R.id.close).setOnClickListener(this);
		webView = (WebView) view.findViewById(R.id.webView);
		Bundle arguments = getArguments();
		String url = arguments.getString("url");
		// The starting url goes through the same routing as links. A null url, an app link or a
		// non-http url is routed and the dialog closes at once. An http url returns false, so
		// setup continues; a non-apk one has already been loaded here and saved as pageUrl.
		if (shouldOverrideUrl(webView, url)) {
			dismissAllowingStateLoss();
			return;
		}
		startUri = Uri.parse(url);
		loadingView = view.findViewById(R.id.loading);
		errorView = view.findViewById(R.id.box_err);
		PluginBridge jsCallback = new PluginBridge();
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		WebSettings settings = webView.getSettings();
		//设置支持js
		settings.setJavaScriptEnabled(true);
		//设置支持缩放
		settings.setSupportZoom(true);
		//设置内置缩放控件
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// The app's name and client version are appended to the default user agent string.
		settings.setUserAgentString(settings.getUserAgentString() + " FenvoVan/" + AppConfig.getInstance().getClientInfo().getVersion());
		// The bridge is exposed to page scripts under the name "invoke".
		webView.addJavascriptInterface(jsCallback, "invoke");
		webView.setWebViewClient(webViewClient);

		// The token and version are added only for this final load; the routing check above saw
		// the plain url.
		url = appendToken(url);
		url = appendVersion(url);
		webView.loadUrl(url);
	}

	//返回 true 表示该链接不在本页面中加载
	final boolean shouldOverrideUrl(WebView view, String url) {
		if (url == null) {
			return true;
		}
		// Matched without regard to case and only at the very start of the url. Such links go to
		// the in-app router and never load in the WebView.
		int runAppPosition = url.toLowerCase().indexOf("obtalin://fenvovan.com/");
		if (runAppPosition == 0) {
			openUri(Uri.parse(url));
			return true;
		}
		if (url.startsWith("http")) {
			// An http url ending in .apk, or with .apk followed by another query parameter, is
			// handed to a viewing activity, yet the method still returns false.
			if (url.endsWith(".apk") || url.contains(".apk&")) {
				Uri uri = Uri.parse(url);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));

			} else {
				// pageUrl is updated before loading, so the bridge checks apply to the page now
				// being shown.
				pageUrl = url;
				view.loadUrl(url);
			}
		} else {
			// Any other scheme, such as mailto or tel, is offered to an outside activity. A
			// failure, such as no app that can handle it, is only logged.
			try {
				Uri uri = Uri.parse(url);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	private boolean isStartOrigin(String url) {
		Uri start = startUri;
		if (start == null || url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return start.getScheme() != null && start.getScheme().equalsIgnoreCase(uri.getScheme())
				&& start.getHost() != null && start.getHost().equalsIgnoreCase(uri.getHost());
	}

	@Override
	protected int getAnimationStyle() {
		return R.style.CenterInOutAnimation;

	}

	@Override
	protected boolean isFullWidth() {
		return false;
	}

	@Override
	protected int getGravity() {
		return Gravity.CENTER;
	}

	public class PluginBridge {

		@JavascriptInterface
		public void pluginMsg() {

		}


		@JavascriptInterface
		public void pluginMsg(String plugin) {

		}

		@JavascriptInterface
		public void startPlugin(int pluginType, String pluginName, String pluginUrl) {
			// Calls from a page whose scheme or host differs from the starting page are dropped.
			if (!isStartOrigin(pageUrl)) {
				return;
			}
			PluginInfo pluginInfo = new PluginInfo ();
			pluginInfo.id = pluginType;
			pluginInfo.name = pluginName;
			pluginInfo.url = pluginUrl;
			// The plugin info is serialized with Gson and sent as a KTV plugin-start message
			// stamped with the current time.
			KtvQueueController.peekInstance().sendMessage(IMProtoControler.TYPE_KTV_PLUGIN_START, System.currentTimeMillis(), GsonHelper.toJson(pluginInfo));
		}

		@JavascriptInterface
		public void stopPlugin(int pluginType) {
			if (!isStartOrigin(pageUrl)) {
				return;
			}
			// A JSONException from put is only logged, and the stop message is still sent with
			// whatever the object holds.
			JSONObject json = new JSONObject();
			try {
				json.put("id", pluginType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			KtvQueueController.peekInstance().sendMessage(IMProtoControler.TYPE_KTV_PLUGIN_STOP, System.currentTimeMillis(), json.toString());
		}

	}

	private DismissListener dismissListener;

	public interface DismissListener {
		void onDismiss(DialogInterface dialogInterface);
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// The parent's dismiss handling runs first, and then the optional listener is notified.
		super.onDismiss(dialogInterface);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialogInterface);
		}
	}

}
