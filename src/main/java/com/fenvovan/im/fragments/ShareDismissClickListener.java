/*
 * Cancel button of MessageFragment's send dialog: it closes the dialog and sets sendDialog to null
 * without sending anything.
 */
package com.fenvovan.im.fragments;

import android.view.View;

class ShareDismissClickListener implements View.OnClickListener {
	final MessageFragment fragment;
	
	ShareDismissClickListener(MessageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.sendDialog != null) {
			fragment.sendDialog.dismiss();
			fragment.sendDialog = null;
		}
	}
}
