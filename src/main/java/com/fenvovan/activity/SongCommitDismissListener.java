/*
 * Closes the commit screen's dialog if one is open, and sets the field to null so the same dialog
 * is not dismissed twice.
 */
package com.fenvovan.activity;

import android.view.View;

class SongCommitDismissListener implements View.OnClickListener {
	final SongCommitActivity activity;

	SongCommitDismissListener(SongCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(this.activity.dialog != null) {
			this.activity.dialog.dismiss();
			this.activity.dialog=null;
		}
	}
}
