/*
 * Callbacks an engine makes as its track changes state. canPlay is called with true before play
 * starts, and a false result cancels the play.
 */
package com.fenvovan.audio;

import com.fenvovan.model.TrackInfo;

public interface PlaybackListener {
	void onTrackSelected(TrackInfo trackInfo);

	void onPaused(TrackInfo trackInfo, boolean isByUserAction);

	void onBuffering(TrackInfo trackInfo);

	boolean canPlay(TrackInfo track, boolean isPreparing);

	void onError(TrackInfo trackInfo);

	void onStopped(TrackInfo trackInfo);

	void onPreparing(TrackInfo trackInfo);
}
