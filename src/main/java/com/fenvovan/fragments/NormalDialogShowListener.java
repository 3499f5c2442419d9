package com.fenvovan.fragments;

import android.content.DialogInterface;

/**
 * Notifies the fragment when its dialog is shown.
 * 
 * @see NormalDialogFragment
 */
class NormalDialogShowListener implements DialogInterface.OnShowListener {

	/**
	 * Forwards the dialog's show event to the fragment this listener was built with, which then
	 * reapplies the full screen width.
	 */
	private final NormalDialogFragment fragment;

	NormalDialogShowListener(NormalDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		fragment.applyFullScreenWidth();
	}
}
