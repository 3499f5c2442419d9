/*
 * Toggles song playback in the edit activity: it starts playback when there is no player or the
 * player is stopped, pauses a running player, and resumes a paused one.
 */
package com.fenvovan.activity;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener
{
	LoginButtonClickListener(SongEditActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (activity.audioPlayer == null || activity.audioPlayer.isStopped())
		{
			activity.startPlayback();
		}
		else if (activity.audioPlayer != null && activity.audioPlayer.isRunning())
		{
			activity.pausePlayback();
		}
		else if (activity.audioPlayer != null && activity.audioPlayer.isPaused())
		{
			activity.resumePlayback();
		}
	}
	
	final SongEditActivity activity;
}
