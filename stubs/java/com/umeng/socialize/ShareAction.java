// Stand-in for Umeng Share's ShareAction: no share SDK or platform apps here, so share() sends nothing and the
// callback gets onError on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /**
     * Ignored here, as are the title, target URL and media; Umeng puts them into the shared
     * content.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        UMShareListener target = callback;
        SHARE_MEDIA media = platform;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    target.onError(media, new IllegalStateException("Sharing to " + media + " is not available")));
        }
    }
}
