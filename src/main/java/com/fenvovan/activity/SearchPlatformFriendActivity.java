/*
 * Shows the platform-friend page inside a WebView, passing the platform name and the current login
 * token as query parameters. initContent builds the layout, registers with EventBus, fills the
 * empty-state tip views, configures the WebView and then calls checkUserState to load the page.
 * releaseResources undoes the EventBus registration, and page navigation goes through the web
 * client created at field initialization.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.fragments.AttenDialogFragment;

import de.greenrobot.event.EventBus;

public class SearchPlatformFriendActivity extends BaseActivity {

    private WebView webView;
    /**
     * Created during construction, before initContent runs, and attached to the WebView there, so
     * every load started by checkUserState goes through it.
     */
    private WebViewClient webViewClient = new SearchPlatformWebClient(this);
    protected AttenDialogFragment.OnAttenItemClickListener attenListener = new SearchPlatformItemClickListener(this);
    private View tipsLayout;
    View loadingView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_search_platform_friend);
        // Paired with the unregister in releaseResources; without that call the bus would keep a
        // reference to this activity after it closes.
        EventBus.getDefault().register(this);
        findTextView(R.id.action_title).setText(R.string.rc_friend);
        tipsLayout = findViewById(R.id.tips_layout);
        loadingView = findViewById(R.id.loading);
        TextView hintTv = (TextView) tipsLayout.findViewById(R.id.tips_info_tv);
        hintTv.setText(R.string.tips_no_plat_friend);
        hintTv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tip_no_focus_fans), null, null);
        tipsLayout.findViewById(R.id.tips_action_tv).setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.mWebView);
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //将图片调整到合适的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(webViewClient);
        checkUserState();
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        super.releaseResources();
    }

    /**
     * Reads the token at call time, so a later call picks up a refreshed token; webView must
     * already have been set by initContent.
     */
    public void checkUserState() {
        String en = "android";
        String token = AppConfig.getInstance().tokenInfo.tokenValue;
        String url = String.format("https://www.karaoke.example/app/follow/?os=%s&token=%s", en, token);
        webView.loadUrl(url);
    }

    /**
     * EventBus finds this handler by its name and runs it on the main thread for each posted
     * EventMessage.
     */
    public void onEventMainThread(EventMessage event) {

    }
}
