/*
 * Forwards a finished upload to the commit screen's onUploadResult, ignoring the Long value passed
 * in.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.Callback;

class SongCommitCallback implements Callback<Long> {
	final SongCommitActivity activity;

	SongCommitCallback(SongCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Long v) {
		activity.onUploadResult();
	}
}
