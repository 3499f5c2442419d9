/*
 * Receives share outcomes for the web action dialog. Success is ignored; an error shows its
 * message as a long toast and is logged with the platform, and a cancel is only logged.
 */
package com.fenvovan.fragments;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

class WebShareListener implements UMShareListener {
    final WebActionDialogFragment fragment;

    WebShareListener(WebActionDialogFragment enclosingObject) {
        this.fragment = enclosingObject;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showLong(t.getMessage());
        // Both the error and the cancel paths log under the WebActionDialogFragment tag, with the
        // platform name appended.
        AppLog.error("WebActionDialogFragment", "onError:" + platform.toString());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        AppLog.error("WebActionDialogFragment", "onCancel:" + platform.toString());
    }
}
