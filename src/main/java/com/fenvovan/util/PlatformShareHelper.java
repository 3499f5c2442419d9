/*
 * Collects share content through chained setters, then share() sends it to one platform chosen by
 * the numeric shareType. Before dispatching, share() needs an activity or fragment and checks that
 * the target is available through ShareChannelUtils. Codes 2 and 1 go to Umeng as WeChat and
 * WeChat Circle, 4 goes to Line, 6 goes to Facebook and 7 goes to ShareHelper.shareToTwitter.
 * Umeng outcomes come back through the UMShareListener methods, which pass shareType and a
 * localized message to the ShareCallback. Facebook results come in through onActivityResult, which
 * forwards request 1001 to the CallbackManager.
 */
package com.fenvovan.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.model.ShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.utils.AppLog;

/**
 * 分享到第三方工具类
 */
public class PlatformShareHelper implements ActivityResultListener, UMShareListener {

	/**
	 * Created on the first Facebook share and reused after that; onActivityResult ignores results
	 * while it is still null.
	 */
	private CallbackManager callbackManager;

	private BaseActivity activity;

	private BaseFragment fragment;

	/**
	 * Optional; every outcome path checks for null before reporting.
	 */
	ShareCallback callback;

	/**
	 * Only 2, 1, 6, 7 and 4 reach a platform; any other code fails in share(). The value is also
	 * passed back as the first argument of each callback.
	 */
	int shareType;
	private String title;
	private String text;
	private String targetUrl;
	private Bitmap image;


	public PlatformShareHelper(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Prefers the fragment when one is set and falls back to the activity; onActivityResult calls
	 * this after handling each result, so the helper is registered again.
	 */
	private void attachListener() {
		if (fragment != null) {
			fragment.addResultListener(this);
		} else {
			activity.addActivityResultListener(this);
		}
	}

	/**
	 * Facebook分享
	 */
	private void shareToFacebook() {
		ShareCallbackAdapter adapter = new ShareCallbackAdapter(this);
		ShareInfo info = new ShareInfo();
		info.title = title;
		info.content = text;
		info.url = targetUrl;
		// Reuses one manager across repeated Facebook shares, so request 1001 always reaches the
		// same instance.
		if (callbackManager == null)
			callbackManager = CallbackManager.Factory.create();
		// The listener is added before the share starts so the result, under the same code 1001
		// that onActivityResult checks, is handed back to callbackManager.
		if (fragment != null) {
			fragment.addResultListener(this);
			ShareHelper.shareLinkFacebook(fragment, info, 1001, callbackManager, adapter);
		} else {
			activity.addActivityResultListener(this);
			ShareHelper.shareLinkFacebook(activity, info, 1001, callbackManager, adapter);
		}

	}

	/**
	 * Line分享
	 */
	private void shareToLine() {
		// The fragment is used only when activity is null; share returns early when both are
		// null.
		FragmentActivity context = (activity == null) ? fragment.getActivity() : activity;
		new ShareAction(context)
				.withText(buildText())
				.setPlatform(SHARE_MEDIA.LINE)
				.setCallback(this)
				.share();
	}

	/**
	 * Sends the combined buildText string, not separate fields, and passes this as the listener.
	 */
	private void shareToSystem() {
		FragmentActivity context = (activity != null) ? activity : fragment.getActivity();
		ShareHelper.shareToTwitter(context, buildText(), this);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes reach only the attachListener call below.
		if (requestCode == 1001 && callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		attachListener();
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
		if (callback!=null){
			// Cancel, error and success each map to their own string resource, with shareType as
			// the code.
			callback.onCancel(shareType, ResourceUtils.getAppString(R.string.share_cancel));
		}

	}
	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		if (callback!=null){
			callback.onFailure(shareType, ResourceUtils.getAppString(R.string.share_failed));
		}
	}
	@Override
	public void onResult(SHARE_MEDIA share_media) {
		if (callback!=null){
			callback.onSuccess(shareType, ResourceUtils.getAppString(R.string.share_success));
		}
	}

	/**
	 * 构建需要分享的文本
	 *
	 * @return 要分享的文本，此处规则是：<br/>
	 * 1. 如果title存在，则分享后面即为分享的标题,中间空一个空格<br/>
	 * 2. 如果text存在，则分享text内容，text和title中间用一个,分隔，空一个空格<br/>
	 * 3. 如果targetUrl存在，则分享targetUrl<br/>
	 */
	private String buildText() {
		// Example: title "A", text "B", url "u" gives "A " then "A ," then "A ,B " then "A ,B u".
		// With only text and url it gives "B u", and with nothing set it gives an empty string.
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			builder.append(title);
			builder.append(' ');
		}
		if (!TextUtils.isEmpty(text)) {
			if (!TextUtils.isEmpty(title)) {	// title 和text中间加一个逗号
				builder.append(',');
			}
			builder.append(text);
			builder.append(' ');
		}
		if (!TextUtils.isEmpty(targetUrl)) {
			builder.append(targetUrl);
		}
		return builder.toString();
	}


	/**
	 * 负责实际分享到对应平台入口
	 */
	public void share() {
		// Every platform path reads its context from the activity or the fragment, so the method
		// stops here when neither is set.
		if (this.fragment == null && activity == null) {
			AppLog.error("SimpleShare", "both mFragment and mActivity are null!");
			return;
		}

		// An unavailable target shows the not-installed toast and reports onFailure; it never
		// reaches the switch.
		if (ShareChannelUtils.isShareTargetAvailable(shareType)) {
			switch (shareType) {
				case 2:
					shareWithUmeng(SHARE_MEDIA.WEIXIN);
					break;
				case 1:
					shareWithUmeng(SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
				case 6:
					shareToFacebook();
					break;
				case 7:
					shareToSystem();
					break;
				case 4:
					shareToLine();
					break;
				default:
					// An unknown shareType shows the failure toast and also reports onFailure with
					// the same message.
					ToastUtil.showShort(R.string.share_failed);
					if (callback != null) {
						callback.onFailure(shareType,ResourceUtils.getAppString(R.string.share_failed));
					}
					break;
			}
		} else {
			ToastUtil.showShort(R.string.app_not_installed);
			if (callback != null) {
				callback.onFailure(shareType,ResourceUtils.getAppString(R.string.app_not_installed));
			}
		}
	}

	public PlatformShareHelper setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public PlatformShareHelper setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * 友盟分享
	 */
	private void shareWithUmeng(SHARE_MEDIA weixin) {
		// Uses the activity when there is one, otherwise the fragment's host activity.
		FragmentActivity context = (activity == null) ? fragment.getActivity() : activity;
		UMImage umImage = null;
		if (image!=null) {
			umImage = new UMImage(context, image);
		}
		// Sends title, text and url as separate fields instead of buildText; umImage stays null
		// when no bitmap is set.
		new ShareAction(context)
				.withText(text)
				.withTargetUrl(targetUrl)
				.withTitle(title)
				.withMedia(umImage)
				.setPlatform(weixin)
				.setCallback(this)
				.share();
	}

	public PlatformShareHelper setShareType(int shareType) {
		this.shareType = shareType;
		return this;
	}

	public PlatformShareHelper setText(String text) {
		this.text = text;
		return this;
	}

	public PlatformShareHelper setShareCallback(ShareCallback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * The int passed to each method is the helper's shareType, not a request code.
	 */
	public static interface ShareCallback {
		void onCancel(int requestCode, String msg);

		void onSuccess(int requestCode, String msg);

		void onFailure(int requestCode, String msg);
	}
}
