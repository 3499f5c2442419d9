/*
 * Handles share results for a share dialog. An error shows the throwable's message in a long
 * toast, a cancel shows a short cancel toast, and a success does nothing.
 */
package com.fenvovan.fragments;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class BaseShareListener implements UMShareListener {

	private final BaseShareCompatDialog dialog;

	BaseShareListener(BaseShareCompatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		ToastUtil.showLong(t.getMessage());
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		ToastUtil.showShort(R.string.share_cancel);
	}
}
