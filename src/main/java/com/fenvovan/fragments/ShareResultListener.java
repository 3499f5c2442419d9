package com.fenvovan.fragments;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.util.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share results of a share sheet (ShareDialogFragment, ShareCompatDialog): toasts for cancel and
 * error, and the coin reward for a finished share. The owner is only kept, never used.
 */
public class ShareResultListener implements UMShareListener {

    final Object owner;

    public ShareResultListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtil.showShort(R.string.share_cancel);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The throwable's own message is shown as it is, with no fallback text.
        ToastUtil.showLong(throwable.getMessage());
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Only WEIXIN, WEIXIN_CIRCLE, FACEBOOK and FACEBOOK_MESSAGER results can earn the coin
        // reward. Other platforms end with no action.
        switch (share_media) {//分享事件回调
            case WEIXIN:
            case WEIXIN_CIRCLE:
            case FACEBOOK:
            case FACEBOOK_MESSAGER:
                // Coins are requested only while isEventTaskAvailable("song_share", 3) is false.
                // Each rewarded share is recorded before the coin request.
                if (!AppSettings.getInstance().isEventTaskAvailable("song_share", 3)) {
                    AppSettings.getInstance().recordEventTask("song_share");
                    ApiClient.getInstance().shareAddCoin();
                }
                break;
        }
    }
}
