// Stand-in for the Facebook SDK's ShareDialog: no Facebook app or server here, so nothing is shared and a
// registered callback gets onError on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    private FacebookCallback<?> callback;

    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
    }

    public ShareDialog(Fragment fragment) {
    }

    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content, Mode.AUTOMATIC);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<?> callback, int requestCode) {
        this.callback = callback;
    }

    public void show(ShareContent content, Mode mode) {
        Log.i("ShareDialog", "Facebook sharing is not available");
        FacebookCallback<?> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onError(new FacebookException("Facebook is not available")));
        }
    }
}
