/*
 * Exits from the home screen: it refreshes the fragment's app state, dismisses the dialog, then
 * finishes the host activity.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class HomeExitClickListener implements View.OnClickListener {

	private final HomeFragment fragment;
	private final AlertDialog dialog;

	HomeExitClickListener(HomeFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		fragment.refreshAppState();
		dialog.dismiss();
		fragment.getActivity().finish();
	}
}
