/*
 * Passes a progress value of 0 on to the player's state callback as 0; any other value is ignored.
 */
package com.obtalin.audio;

import com.fenvovan.widget.Callback;

class ZeroProgressListener implements Callback<Long> {
	final MusicPlayer player;
	
	ZeroProgressListener(MusicPlayer player) {
		this.player = player;
	}
	
	@Override
	public void accept(Long val) {
		if (player.stateCallback != null && val == 0) {
			player.stateCallback.accept(0);
		}
	}
}
