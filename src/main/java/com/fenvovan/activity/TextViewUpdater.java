/*
 * Puts the buffered location text into the commit screen's location label, reading the buffer only
 * when it runs, so anything appended before then is included.
 */
package com.fenvovan.activity;

class TextViewUpdater implements Runnable {
	final SongCommitLocationListener owner;
	final StringBuffer buffer;

	TextViewUpdater(SongCommitLocationListener owner, StringBuffer buffer) {
		this.owner = owner;
		this.buffer = buffer;
	}

	@Override
	public void run() {
		owner.activity.locationText.setText(buffer.toString());
	}
}
