/*
 * Handles the result of a Facebook share: success may record the "song_share" event task and
 * request coins through ApiClient, while cancel and error show short toasts.
 */
package com.fenvovan.fragments;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.util.ToastUtil;

class ShareCallback implements FacebookCallback {
    final ShareDialogItemClickListener owner;

    ShareCallback(ShareDialogItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {
        // Coins are requested only when isEventTaskAvailable("song_share", 3) returns false; the
        // task is recorded before the request.
        if(!AppSettings.getInstance().isEventTaskAvailable("song_share", 3)) {
            AppSettings.getInstance().recordEventTask("song_share");
            ApiClient.getInstance().shareAddCoin();
        }
    }

    @Override
    public void onCancel() {
        ToastUtil.showShort(R.string.share_cancel);
    }

    @Override
    public void onError(FacebookException e) {
        ToastUtil.showShort(R.string.share_failed);
    }
}
