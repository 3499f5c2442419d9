/*
 * Handles AudioTrack position callbacks for a MusicPlayer: the marker callback signals completion
 * once, and each periodic callback turns the playback head into milliseconds for the progress
 * listener.
 */
package com.obtalin.audio;

import android.media.AudioTrack;

import com.utils.AppLog;

class TrackPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {
	final MusicPlayer player;
	
	TrackPositionListener(MusicPlayer player) {
		this.player = player;
	}
	
	@Override
	public void onMarkerReached(AudioTrack track) {
		// lastStopTime equal to -1 acts as a one-shot guard; setting it to the current time makes
		// repeated marker callbacks do nothing.
		if (player.lastStopTime == -1) {
			player.lastStopTime = System.currentTimeMillis();
			if (player.completeListener != null)
				player.completeListener.onComplete();
			if (player.decoderListener != null) {
				player.decoderListener.reset();
			}
			AppLog.error("MusicPlayer", "AudioTrack onMarkerReached:" + System.currentTimeMillis() + ":readAllBytesCount::" + player.bytesWritten);
		}
	}
	
	@Override
	public void onPeriodicNotification(AudioTrack track) {
		if (player.lastSeekTime <= 0) {
			player.lastSeekTime = System.currentTimeMillis();
		}
		if (player.progressListener != null) {
			if (player.audioTrack != null && player.audioTrack.getState() == AudioTrack.STATE_INITIALIZED && player.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				// 88200 frames at 44100 Hz gives 2000 ms, then
				// sampleTimeOffset is added.
				player.playedMs = (int) ((float) player.audioTrack.getPlaybackHeadPosition() / player.sampleRate * 1000.0F);
				// The head-based time is shifted by sampleTimeOffset before it is reported
				// together with the total duration.
				int d = (int)(player.playedMs +player.sampleTimeOffset);
				player.progressListener.onProgress(d, player.totalDurationSec);
			}
		}
	}
}
