/*
 * Cancel-click handler that dismisses the SongEditActivity's confirm dialog when one is open and
 * clears the reference so that it is not dismissed twice.
 */
package com.fenvovan.activity;

import android.view.View;

class SongEditExitDismissListener implements View.OnClickListener {
	final SongEditActivity activity;

	SongEditExitDismissListener(SongEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.confirmDialog != null) {
			activity.confirmDialog.dismiss();
			activity.confirmDialog = null;
		}
	}
}
