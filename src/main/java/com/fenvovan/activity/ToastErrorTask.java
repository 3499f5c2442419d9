/*
 * Shows a failure from PhotoPermissionCallback: closes the loading dialog if one is present and
 * shows the message centered in a long toast.
 */
package com.fenvovan.activity;

import android.view.Gravity;

import com.fenvovan.util.ToastUtil;

class ToastErrorTask implements Runnable {
	final PhotoPermissionCallback owner;
	final Object message;

	ToastErrorTask(PhotoPermissionCallback owner, Object errMsg) {
		this.owner = owner;
		this.message = errMsg;
	}

	@Override
	public void run() {
		if (this.owner.activity.loadingDialog != null) {
			// dismissAllowingStateLoss avoids an IllegalStateException if the activity's state has
			// already been saved.
			this.owner.activity.loadingDialog.dismissAllowingStateLoss();
		}
		// The message must be a String, or this cast throws ClassCastException.
		ToastUtil.showLongText((String)message, Gravity.CENTER);
	}
}
