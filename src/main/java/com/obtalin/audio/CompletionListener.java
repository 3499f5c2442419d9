/*
 * Stops the given MusicPlayer through its stopInternal method, logging first, whatever value the
 * callback receives.
 */
package com.obtalin.audio;

import com.fenvovan.widget.Callback;
import com.utils.AppLog;

class CompletionListener implements Callback<Long> {
	final MusicPlayer player;
	
	CompletionListener(MusicPlayer player) {
		this.player = player;
	}
	
	@Override
	public void accept(Long val) {
		AppLog.debug("MusicPlayer", "onCompletion");
		player.stopInternal();
	}
}
