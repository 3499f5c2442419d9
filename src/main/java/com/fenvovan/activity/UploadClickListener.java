/*
 * Upload button in the commit dialog: closes and clears the dialog, then starts the upload by
 * calling onUpload with a null argument.
 */
package com.fenvovan.activity;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
	final SongCommitActivity activity;

	UploadClickListener(SongCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(this.activity.dialog != null) {
			this.activity.dialog.dismiss();
			this.activity.dialog=null;
		}
		this.activity.onUpload(null);
	}
}
