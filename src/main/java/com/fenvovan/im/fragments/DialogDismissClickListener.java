/*
 * Dismisses the friends adapter's open dialog, if there is one, and clears the adapter's reference
 * so that a repeated click does nothing.
 */
package com.fenvovan.im.fragments;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final IMFriendsFragment.FriendsAdapter adapter;
	
	DialogDismissClickListener(IMFriendsFragment.FriendsAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.dialog != null) {
			adapter.dialog.dismiss();
			adapter.dialog = null;
		}
	}
}
