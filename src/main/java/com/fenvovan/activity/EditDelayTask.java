/*
 * Resets the editing activity's player; PlaybackEndCallback posts it two seconds after playback
 * ends.
 */
package com.fenvovan.activity;

class EditDelayTask implements Runnable {
	final PlaybackEndCallback owner;

	EditDelayTask(PlaybackEndCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.activity.resetPlayer();
	}
}
