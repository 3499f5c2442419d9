/*
 * Confirm button of MessageFragment's send dialog: it dismisses sendDialog and clears it, then
 * sends the ChatInfo prepared by showSendConfirm through ChatMessageManager.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;

class ShareConfirmClickListener implements View.OnClickListener {
	final MessageFragment fragment;
	final ChatInfo info;
	
	ShareConfirmClickListener(MessageFragment fragment, ChatInfo info) {
		this.fragment = fragment;
		this.info = info;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.sendDialog != null) {
			fragment.sendDialog.dismiss();
			fragment.sendDialog = null;
		}
		// The message keeps the id that was generated when the dialog was built.
		ChatMessageManager.peekInstance().sendMessage(info);
	}
}
