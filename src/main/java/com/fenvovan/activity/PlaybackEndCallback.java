/*
 * When playback ends, schedules EditDelayTask on the content root to reset the player after 2000
 * ms; the Long value is ignored.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.Callback;

class PlaybackEndCallback implements Callback<Long>{
	final FragmentEditActivity activity;

	PlaybackEndCallback(FragmentEditActivity owner) {
		this.activity = owner;
	}

	@Override
	public void accept(Long v) {
		activity.getContentRoot().postDelayed(new EditDelayTask(this), 2000);
	}
}
