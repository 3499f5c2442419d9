package com.fenvovan.ktv.dialog;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Hands the result of a Facebook link share to the dialog's share listener as a FACEBOOK result,
 * so it is treated like the other platforms (toasts, coin reward).
 */
class FacebookShareCallback implements FacebookCallback {
    final UMShareListener listener;

    FacebookShareCallback(UMShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        listener.onResult(SHARE_MEDIA.FACEBOOK);
    }

    @Override
    public void onCancel() {
        listener.onCancel(SHARE_MEDIA.FACEBOOK);
    }

    @Override
    public void onError(FacebookException e) {
        listener.onError(SHARE_MEDIA.FACEBOOK, e);
    }
}
