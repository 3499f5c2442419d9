/*
 * Leaves the commit screen: closes any open dialog, reports RESULT_OK to the calling activity and
 * finishes. setResult must come before finish for the result to be delivered.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.view.View;

class SongCommitExitClickListener implements View.OnClickListener {
	final SongCommitActivity activity;

	SongCommitExitClickListener(SongCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(this.activity.dialog != null) {
			this.activity.dialog.dismiss();
			this.activity.dialog=null;
		}
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
