/*
 * Handles Facebook share results for a share item view holder: cancel and error each show their
 * own short toast, and success does nothing.
 */
package com.fenvovan.fragments;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class ShareFacebookCallback implements FacebookCallback {

	private final BaseShareCompatDialog.ShareItemAdapter.ShareItemViewHolder owner;

	ShareFacebookCallback(BaseShareCompatDialog.ShareItemAdapter.ShareItemViewHolder owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object result) {}

	@Override
	public void onCancel() {
		ToastUtil.showShort(R.string.share_cancel);
	}

	@Override
	public void onError(FacebookException e) {
		ToastUtil.showShort(R.string.share_failed);
	}
}
