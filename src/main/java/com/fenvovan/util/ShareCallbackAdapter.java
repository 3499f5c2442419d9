/*
 * Facebook share callback that shows a toast for cancel, error or success. When the owning
 * PlatformShareHelper has a callback set, it also passes on the same outcome with the share type
 * and the matching localized message.
 */
package com.fenvovan.util;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.fenvovan.R;

class ShareCallbackAdapter implements FacebookCallback {
    final PlatformShareHelper host;

    ShareCallbackAdapter(final PlatformShareHelper host) {
        this.host = host;
    }

    @Override
    public void onCancel() {
        ToastUtil.showShort(R.string.share_cancel);

        if (host.callback != null) {
            host.callback.onCancel(host.shareType, ResourceUtils.getAppString(R.string.share_cancel));
        }
    }

    @Override
    public void onError(FacebookException e) {
        // The exception itself is not passed on; the helper's callback gets only the generic
        // failure text.
        ToastUtil.showShort(R.string.share_failed);

        if (host.callback != null) {
            host.callback.onFailure(host.shareType, ResourceUtils.getAppString(R.string.share_failed));
        }
    }

    @Override
    public void onSuccess(Object obj) {
        ToastUtil.showShort(R.string.share_success);

        if (host.callback != null) {
            host.callback.onSuccess(host.shareType, ResourceUtils.getAppString(R.string.share_success));
        }

    }
}
