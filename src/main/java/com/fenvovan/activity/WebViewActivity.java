/*
 * Hosts a web page named by intent extras, with a title bar, close and menu buttons, and
 * JavaScript bridges into the app. initContent sets the layout, and initView then routes URLs that
 * should not load inline, derives a cleaned share URL, configures the WebView and loads the page
 * with session parameters. Pages call back through the invoke, local_obj and judge interfaces.
 * Share results from PlatformShareHelper are passed back to the page's onShareCallback function.
 * File-input requests are completed in onActivityResult using the filePathCallback and photoPath
 * fields, and the requested orientation, full-screen and title-visibility states are reapplied on
 * each resume.
 */
package com.fenvovan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.fragments.WebActionDialogFragment;
import com.fenvovan.songlyric.StringUtils;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.ShareChannelUtils;
import com.fenvovan.util.PlatformShareHelper;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UrlUtils;
import com.utils.AppLog;
import com.utils.FileUtils;
import com.utils.UrlRouter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements PlatformShareHelper.ShareCallback{

    WebView webView;
    TextView titleView;
    View errorBox;
    /**
     * url is the address taken from the intent. shareUrl starts equal to it and is rewritten in
     * initView into the address offered for sharing.
     */
    String url = "";
    String shareUrl = "";
    private ImageView menuButton;
    private int defaultOrientation = 2;
    // 1 = landscape, 2 = portrait
    private int orientation = 0;
    /**
     * Last requested title and full-screen states, stored by their setters so that onResume can
     * reapply them.
     */
    private boolean titleVisible = true;

    private View closeButton;
    /**
     * Single-Uri callback completed and cleared by the requestCode 2 branch of onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Multi-Uri callback saved by onShowFileChooser and completed and cleared by the requestCode 1
     * branch of onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Absolute path of the camera output file, used when the camera result carries no data Uri.
     */
    private String photoPath;
    private boolean showLoading;
    private boolean fullScreen;

    /**
     * Source name and URL reported by the page through local_obj.showSource.
     */
    private String sourceName = "";
    private String sourceUrl = "";
    private WebViewClient webViewClient = new WebViewClientImpl(this);

    private View.OnClickListener menuClickListener = new WebViewShareClickListener(this);

    /**
     * Creates an empty .jpg in the public Pictures directory, prefixed with JPEG_ and a
     * yyyyMMdd_HHmmss timestamp. createTempFile appends a random part, so two calls in the same
     * second still get distinct names. Throws IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false keeps any options menu from being shown.
        return false;
    }

    /**
     * Every call to finish reports RESULT_OK to the caller, whatever closed the page.
     */
    @Override
    public void finish() {
        this.setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Shows or hides the title text and records the choice so that onResume restores it.
     */
    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        if(visible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode)  {
            // Request 1 comes from onShowFileChooser. On RESULT_OK with no data Uri, the camera
            // photo at photoPath is returned. Otherwise the picked Uri is resolved to a file path
            // and rewrapped as a file Uri. A cancel, a missing photoPath or an unresolved path
            // sends null.
            case 1: {
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null || intent.getData() == null) {
                        // If there is not data, then we may have taken a photo
                        if (photoPath != null) {
                            results = new Uri[]{FileUriUtil.getUriForFile(this, new File(photoPath))};
                        }
                    } else {
                        String filePath = FileUtils.resolveFilePath(this, intent.getData());
                        if (!TextUtils.isEmpty(filePath)) {
                            results = new Uri[]{FileUriUtil.getUriForFile(this, new File(filePath))};
                        }
                    }
                }

                // The callback is answered even with null and then cleared, so the page is never
                // left waiting and a stale callback is never reused.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(results);
                }
                filePathCallback = null;
            } break;
            // Request 2 passes the returned data Uri, or null when there is no intent, to
            // uploadMessage and then clears it.
            case 2:
                Uri callback;
                if (intent != null) {
                    callback = intent.getData();
                } else {
                    callback = null;
                }

                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(callback);
                }

                uploadMessage = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)  {

        // Adjusts the reported configuration before the base class sees it. With landscape locked
        // (1), a portrait report is rewritten as landscape; with portrait locked (2), an undefined
        // orientation becomes portrait.
        switch (orientation) {
            case 1:
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
                break;
            case 2:
                if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
                    newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
                }
                break;
            default:
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // action_settings is consumed without any action; other items go to the base class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reapplies the stored orientation, full-screen and title states before the base resume
        // runs.
        setOrientation(orientation);
        setFullScreen(fullScreen);
        setTitleVisible(titleVisible);
        super.onResume();
    }

    @Override
    public boolean interceptBack() {
        // Returns true after stepping back in the WebView's own history, and false when there is
        // no earlier page.
        if(webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // The WebView is hidden at once, but WebViewDestroyTask runs only after
        // ViewConfiguration.getZoomControlsTimeout() milliseconds, once zoom controls are switched
        // on.
        if(webView!=null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long delay = ViewConfiguration.getZoomControlsTimeout();
            webView.postDelayed(new WebViewDestroyTask(this), delay);
        }
    }

    /**
     * Requests landscape for 1 and portrait for 2, calling setRequestedOrientation only when the
     * current request differs. Any other value leaves the requested orientation unchanged. The
     * value is stored even when unrecognised, and onConfigurationChanged reads it.
     */
    public void setOrientation(int ori) {
        switch (ori) {
            case 1:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case 2:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }

        orientation = ori;

    }

    public void checkUserState() {
        webView.reload();
    }

    /**
     * Reads the intent extras and prepares the page; it needs initLayout to have run first so that
     * the views exist.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(Bundle savedInstanceState) {

        menuButton = findImageView(R.id.action_menu);
        titleView = findTextView(R.id.action_title);
        errorBox = findViewById(R.id.box_err);

        // check url here
        final Intent intent = getIntent();

        showLoading = intent.getBooleanExtra("ACTION_SHOW_LOADING", true);

        url = intent.getStringExtra("ACTION_WEBVIEW_URL");
        shareUrl = url;

        webView = (WebView) findViewById(R.id.webView);

        // With the filter on (the default), a null URL, a routed URI, or a non-inline URL opened
        // externally makes handleUrl return true, and this activity finishes. A plain http page is
        // loaded, and setup continues.
        boolean urlFilterEnable = intent.getBooleanExtra("ACTION_WEBVIEW_FILTER", true);
        if (urlFilterEnable && handleUrl(webView, url, true)) {
            finish();
            return;
        }

        // When the URL mentions share_url, the decoded non-empty value of that query parameter
        // becomes the share URL; an empty value leaves shareUrl as the loaded URL.
        if (url.indexOf("share_url=") >= 0) {
            Uri uri = Uri.parse(url);
            String tempUrl = uri.getQueryParameter("share_url");
            if(!CommonUtils.isNullOrEmpty(tempUrl)) {
                shareUrl = StringUtils.decodeUrl(tempUrl);
            }
        } else {
            // 去掉 token 等参数
            shareUrl = UrlUtils.removeQueryParam(shareUrl, "token");
            shareUrl = UrlUtils.removeQueryParam(shareUrl, "os");
            shareUrl = UrlUtils.removeQueryParam(shareUrl, "uuid");
        }

        // share_uid is added only if absent, so a share URL without it gains share_uid set to the
        // current token's uid.
        shareUrl =  UrlUtils.appendParamIfAbsent(
                shareUrl,"share_uid",""+AppConfig.getInstance().tokenInfo.uid);

        String title = intent.getStringExtra("ACTION_WEBVIEW_TITLE");

        titleView.setText(title);
        closeButton = this.findViewById(R.id.action_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        menuButton.setOnClickListener(menuClickListener);

        // A caller may supply its own JsBridge in the bundle extra; otherwise a bridge bound to
        // this activity is created.
        JsBridge jsObject = null;
        final Bundle bundle = intent.getBundleExtra("ACTION_WEBVIEW_BUNDLE");
        if(bundle!=null) {
            jsObject = (JsBridge) bundle.get("ACTION_WEBVIEW_BUNDLE_JSOBJECT");
        }

        if (jsObject == null) {
            jsObject = new JsBridge(this);
        }

        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);

        // Appends the client version to the WebView's default user agent string.
        String useragent = webSettings.getUserAgentString() + " Fenvovan/"
                + AppConfig.getInstance().getClientInfo().getVersion();

        webSettings.setUserAgentString(useragent);
        // Pages reach jsObject as window.invoke, LocalObjectBridge as local_obj and JudgeBridge as
        // judge.
        webView.addJavascriptInterface(jsObject, "invoke");
        webView.addJavascriptInterface(new LocalObjectBridge(), "local_obj");
        webView.addJavascriptInterface(new JudgeBridge(), "judge");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new FileChooserChromeClient(this));

        // The loaded address goes through UrlUtils.appendSessionParams, while shareUrl keeps its
        // cleaned form.
        String params = UrlUtils.appendSessionParams(url, true);
        webView.loadUrl(params);
        AppLog.debug("Chat", "LoadURL : " + params);
    }


    protected void initLayout(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The layout is set before initView because initView looks up views inside it.
        this.initLayout(savedInstanceState);
        this.initView(savedInstanceState);
    }

    @Override
    public void onCancel(int shareType, String message) {
        AppLog.debug(TAG, "onShareCanceled");
        // Share outcomes reach the page as result codes: 0 for success, -1 for failure and -2 for
        // cancel.
        callShareCallback(shareType, -2, message);
    }

    @Override
    public void onFailure(int shareType, String message) {
        AppLog.debug(TAG, "onShareFailed");
        callShareCallback(shareType, -1, message);
    }

    /**
     * Decides where a URL goes and returns whether the caller should stop. A null URL returns
     * true, and a URI taken by UrlRouter returns true. An http URL that neither ends in .apk nor
     * contains target=browser is loaded in the given WebView and returns false. Anything else has
     * target=browser removed, is opened with an ACTION_VIEW intent and returns closeOnExternal, so
     * an .apk link opened from initView finishes this activity.
     */
    final boolean handleUrl(WebView webView, String url, boolean closeOnExternal) {
        if (url == null) {
            return true;
        }

        if (handleUri(Uri.parse(url))) {
            return true;
        }

        if (url.startsWith("http") && !url.endsWith(".apk") && !url.contains("target=browser")) {
            webView.loadUrl(url);
            return false;
        }

        if (url.contains("target=browser")) {
            url = UrlUtils.removeSubstring(url, "target=browser");
        }
        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When no app can handle the intent, it is skipped silently, but closeOnExternal is still
        // returned.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        return closeOnExternal;
    }

    /**
     * Reads title, url, shareTo and description from the page's JSON and shares through the named
     * channel. Missing keys become empty strings, and invalid JSON is only printed.
     */
    public void shareFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String subject = jsonObject.optString("title", "");
            String url = jsonObject.optString("url", "");
            String shareTo = jsonObject.optString("shareTo");
            String text = jsonObject.optString("description");

            showShareDialog(shareTo, subject, text, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a javascript: URL that calls onShareCallback(channelName, resultCode, message) and
     * loads it. For example, a cancel with the message it's produces
     * onShareCallback('name',-2,'it\'s').
     */
    private void callShareCallback(int shareType, int resultCode, String url) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:onShareCallback");
        builder.append("('");
        builder.append(ShareChannelUtils.channelIdToName(shareType));
        builder.append("',");
        builder.append(resultCode);
        builder.append(",'");
        // Backslashes are escaped before quotes, because the reverse order would double each
        // backslash just added for a quote. An empty or null message becomes ''.
        if (!TextUtils.isEmpty(url)) {
            // escape so the text stays inside the JS string literal
            builder.append(url.replace("\\", "\\\\").replace("'", "\\'"));
        }
        builder.append("')");
        webView.loadUrl(builder.toString());
    }

    /**
     * Packs the share title string, the given name and the URL into JSON with an empty image URL,
     * and opens ContactActivity with type 7. The title extra is a string resource id, not text.
     */
    public void shareUrlToFriends(String name, String photoUrl) {
        try {
            JSONObject message = new JSONObject();
            message.put("shareTitle", getString(R.string.share_url_to_you));
            message.put("shareContent", name);
            message.put("shareImageUrl", "");
            message.put("shareUrl", photoUrl);

            Intent intent = new Intent(this, ContactActivity.class);
            intent.putExtra("content", message.toString());
            intent.putExtra("type", 7);
            intent.putExtra("title", R.string.share_url_to_friends);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A true result means UrlRouter took the URI, and handleUrl then stops.
     */
    public boolean handleUri(Uri uri) {
        return UrlRouter.route(uri, this);
    }

    /**
     * Maps the channel name to its id and shares through PlatformShareHelper, with this activity
     * receiving the success, failure and cancel callbacks.
     */
    private void showShareDialog(String shareType, String subject, String text, String url) {
        PlatformShareHelper share = new PlatformShareHelper(this);
        share.setShareType(ShareChannelUtils.channelNameToId(shareType));
        share.setTitle(subject);
        share.setText(text);
        share.setTargetUrl(url);
        share.setShareCallback(this);
        share.share();
    }

    public void showWebActionDialog(String text_url, String title) {
        // With no title given, shareUrl is shown as the title. commitAllowingStateLoss lets the
        // dialog be added even after state is saved, though it may then be lost on restore.
        if (TextUtils.isEmpty(title)) {
            title = this.shareUrl;
        }
        WebActionDialogFragment dialog = WebActionDialogFragment.newInstance(text_url, title);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "webActionDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the page's alert and confirm boxes as app dialogs, and answers file inputs with a
     * chooser that offers the picker and, when available, the camera.
     */
    public class FileChooserChromeClient extends WebChromeClient {

        AlertDialog alertDialog;
        private Context hostContext;

        public FileChooserChromeClient(Context activity) {
            hostContext = activity;
        }

        /**
         * Returning true tells the WebView that the alert is handled; WebViewOkClickListener holds
         * the JsResult to complete it.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            alertDialog = DialogUtils.showUpdateDialogCancelable(hostContext,hostContext.getString(R.string.title_tip), message,hostContext.getString(R.string.ok), null,
                    new WebViewOkClickListener(this, result), null, false);
            return true;
        }

        /**
         * The confirm and cancel buttons each get a listener holding the same JsResult.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            alertDialog = DialogUtils.showUpdateDialogCancelable(hostContext,hostContext.getString(R.string.title_tip), message,hostContext.getString(R.string.ok), hostContext.getString(R.string.cancel),
                    new WebViewConfirmClickListener(this, result),
                    new WebViewCancelClickListener(this, result), false);
            return true;

        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // While read-storage permission is denied, the permission is requested and the page
            // gets null at once, so the file input must be used again after the permission is
            // granted.
            if (PermissionHelper.isPermissionDenied(WebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermissionsNow(WebViewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                filePathCallback.onReceiveValue(null);
                return true;
            }
            // Kept until the requestCode 1 branch of onActivityResult answers it.
            WebViewActivity.this.filePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When a camera app exists, a temp image file is created and passed as EXTRA_OUTPUT;
            // if creation fails, the camera option is dropped.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", photoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    photoPath = photoFile.getAbsolutePath();
                    Uri photoUri = FileUriUtil.getUriForFile(WebViewActivity.this, photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            String acceptTypes = null;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                    && fileChooserParams.getAcceptTypes().length > 0) {
                acceptTypes = fileChooserParams.getAcceptTypes()[0];
            }

            if (TextUtils.isEmpty(acceptTypes)) {
                contentSelectionIntent.setType("*/*");
            } else {
                contentSelectionIntent.setType(acceptTypes);
            }

            // The camera intent, if present, appears next to the content picker in the chooser.
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_album));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Request code 1 routes the result to the multi-Uri branch of onActivityResult.
            WebViewActivity.this.startActivityForResult(chooserIntent, 1);

            return true;
        }

    }

    /**
     * Lets the page record a source name and URL into the activity's sourceName and sourceUrl
     * fields.
     */
    final class LocalObjectBridge {

        @JavascriptInterface
        public void showSource(String source_name, String source_url) {
            sourceName = source_name;
            sourceUrl = source_url;
        }

    }

    /**
     * A status of 1 closes the page; every status, including 1, is then posted as a balance-point
     * change event.
     */
    final class JudgeBridge {

        @JavascriptInterface
        public void change(int status)
        {
            if(status == 1){
                WebViewActivity.this.finish();
            }
            EventPoster.postBalancePointChanged(status);
        }
    }

    /**
     * The bridge the page sees as invoke. Each method except toast runs its work through
     * runOnUiThread, because JavaScript interface calls arrive on a WebView background thread.
     * Nothing is done when the activity reference is null.
     */
    public class JsBridge {
        WebViewActivity activity;

        public JsBridge(WebViewActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void shareWithUI(String shareWith, String json) {
            if (activity != null) {
                activity.runOnUiThread(new WebViewLoadTask(this, shareWith, json));
            }
        }

        @JavascriptInterface
        public void chatWith(String userId, String nickname) {
            if (activity != null) {
                activity.runOnUiThread(new WebViewNamedRunnable(this, userId, nickname));
            }
        }

        @JavascriptInterface
        public void share(String json) {
            if (activity != null) {
                activity.runOnUiThread(new WebViewMessageTask(this, json));
            }
        }

        @JavascriptInterface
        public void shareToFriend(String webTitle, String webUrl) {
            if (activity != null) {
                activity.runOnUiThread(new WebViewCallRunnable(this, webTitle, webUrl));
            }
        }

        @JavascriptInterface
        public void showProfile(String shareWith) {
            if (activity != null) {
                activity.runOnUiThread(new WebViewResourceRunnable(this, shareWith));
            }
        }

        @JavascriptInterface
        public void close() {
            if (activity != null) {
                activity.runOnUiThread(new WebViewFinishRunnable(this));
            }
        }

        @JavascriptInterface
        public void goToPrepaid() {
            if (activity != null) {
                activity.runOnUiThread(new WebViewStopRunnable(this));
            }
        }

        @JavascriptInterface
        public void toast(String value) {
            ToastUtil.showLongText(value);
        }
    }

    @Override
    public void setTranslucentStatusBar(boolean on) {
        super.setTranslucentStatusBar(on);
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window and records the state for onResume.
     */
    public void setFullScreen(boolean full) {
        if (full) {
            final Window window = getWindow();
            final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setFlags(flag , flag);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        fullScreen = full;
    }

    @Override
    public void onSuccess(int shareType, String message) {
        AppLog.debug(TAG, "onShareSuccess");
        callShareCallback(shareType, 0, message);
    }
}
