package com.fenvovan.fragments;

import android.content.DialogInterface;

/**
 * Notifies the fragment when its dialog is shown.
 * 
 * @see NormalDialogFragment
 */
class NormalDialogShowListener implements DialogInterface.OnShowListener {

	/**
	 * Forwards the dialog's show event to a static hook on the fragment this listener was built
	 * with.
	 */
	private final NormalDialogFragment fragment;

	NormalDialogShowListener(NormalDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		NormalDialogFragment.onShown(fragment);
	}
}
