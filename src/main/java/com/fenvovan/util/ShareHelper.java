/*
 * Static entry points for sharing: a plain-text send intent aimed at the Twitter app, Facebook
 * link share dialogs built from a ShareInfo or IShareModel, launching the in-app ShareActivity for
 * a song, and copying text to the clipboard. Outcomes come back through the Umeng or Facebook
 * callback passed in, or as a toast for clipboard copies.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.ShareActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.IShareModel;
import com.fenvovan.model.ShareInfo;
import com.fenvovan.model.SongSummary;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHelper {
    /**
     * Returns whether the Twitter app is installed, not whether sharing worked. It returns true
     * even when starting the activity throws, in which case the callback gets an error. Success is
     * reported as soon as the intent starts.
     */
    public static boolean shareToTwitter(Activity activity, String shareMsg, UMShareListener callback) {
        if (UiUtils.isPackageInstalled("com.twitter.android", activity)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                // Limits intent resolution to that app's activities.
                intent.setPackage("com.twitter.android");

                activity.startActivity(intent);
                if (callback != null) {
                    callback.onResult(SHARE_MEDIA.TWITTER);
                }
            } catch (Exception e) {
                if (callback != null) {
                    String errorMessage = activity.getString(R.string.share_failed);
                    Throwable throwable = new Throwable(errorMessage);
                    callback.onError(SHARE_MEDIA.TWITTER, throwable);
                }
            }

            return true;
        } else {
            // Without the app, nothing is launched and the callback, if present, receives an error
            // carrying the no-client message.
            if (callback != null) {
                String errorMessage = activity.getString(R.string.twitter_no_client);
                Throwable throwable = new Throwable(errorMessage);
                callback.onError(SHARE_MEDIA.TWITTER, throwable);
            }

            return false;
        }
    }

    public static void shareSong(Activity activity, SongSummary songInfo, String function) {

        Intent intent = new Intent(activity, ShareActivity.class);
        // ShareActivity receives the song under the key "info" and the formatted time text under
        // "time".
        intent.putExtra("info", songInfo);

        startShareIntent(activity, intent, function);
    }

    /**
     * The time extra fills the R.string.time template with the given text, or with the localized
     * "unknown" string when that text is null. The intent is started through ActivityStackManager,
     * not through the activity passed in.
     */
    public static void startShareIntent(Activity activity, Intent intent, String function) {
        if (function != null) {
            intent.putExtra("time", activity.getString(R.string.time, function));
        } else {
            intent.putExtra("time", activity.getString(R.string.time, activity.getString(R.string.unknown)));
        }

        ActivityStackManager.startTopActivity(intent);
    }

    /**
     * The link content is titled with the app name and described by the share text. Results reach
     * facebookCallback only if the caller forwards onActivityResult to callbackManager.
     */
    public static void shareLinkFacebook(Activity activity, ShareInfo shareInfo, int requestCode, CallbackManager callbackManager, FacebookCallback facebookCallback) {
        String url = shareInfo.url;
        ShareLinkContent content = new ShareLinkContent
            .Builder()
            .setContentTitle(activity.getString(R.string.app_name))
            .setContentDescription(shareInfo.content)
            .setContentUrl(Uri.parse(url))
            .build();

        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, facebookCallback, requestCode);

        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Same as the Activity version, but the dialog is hosted by a support Fragment, so results
     * return to that fragment.
     */
    public static void shareLinkFacebook(Fragment fragment, ShareInfo shareInfo, int requestCode, CallbackManager callbackManager, FacebookCallback facebookCallback) {
        String url = shareInfo.url;
        ShareLinkContent content = new ShareLinkContent
            .Builder()
            .setContentTitle(fragment.getString(R.string.app_name))
            .setContentDescription(shareInfo.content)
            .setContentUrl(Uri.parse(url))
            .build();

        ShareDialog dialog = new ShareDialog(fragment);
        dialog.registerCallback(callbackManager, facebookCallback, requestCode);

        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Like the link version, but the text, URL and an image URL all come from the model.
     */
    public static void shareModelFacebook(Activity activity, IShareModel shareInfo, int requestCode, CallbackManager callbackManager, FacebookCallback facebookCallback) {
        String url = shareInfo.getShareUrl();
        ShareLinkContent content = new ShareLinkContent
            .Builder()
            .setContentTitle(activity.getString(R.string.app_name))
            .setContentDescription(shareInfo.getShareText())
            .setContentUrl(Uri.parse(url))
            .setImageUrl(Uri.parse(shareInfo.getShareImage()))
            .build();

        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, facebookCallback, requestCode);

        dialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public static void copyToClipboard(String content) {
        // Uses the application context, so no Activity is needed, and confirms the copy with a
        // centered toast.
        ClipboardManager clipboard = (ClipboardManager) AppApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copyShare", content);
        clipboard.setPrimaryClip(clip);

        ToastUtil.showShort(R.string.copy_share_over, Gravity.CENTER);
    }
}
