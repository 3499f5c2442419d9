/*
 * Dismisses the commit screen's dialog and clears the field, so a later click or another handler
 * finds null and skips the dismiss.
 */
package com.fenvovan.activity;

import android.view.View;

class SongCommitDismissClickListener implements View.OnClickListener {
	final SongCommitActivity activity;

	SongCommitDismissClickListener(SongCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(this.activity.dialog != null) {
			this.activity.dialog.dismiss();
			this.activity.dialog = null;
		}
	}
}
