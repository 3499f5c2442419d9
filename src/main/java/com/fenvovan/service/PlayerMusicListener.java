/*
 * Playback callbacks for the player service. Each callback logs, forwards to boxController when
 * one is set, and updates the notification or wake lock. canPlay also gates playback on network
 * preferences. onStopped advances the playlist by itself when a track ends without a user change,
 * scheduling message 2 on the service handler 200 ms later.
 */
package com.fenvovan.service;

import android.preference.PreferenceManager;

import com.fenvovan.AppApplication;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.PlayerController;
import com.fenvovan.model.TrackInfo;
import com.utils.AppLog;

class PlayerMusicListener implements com.fenvovan.audio.PlaybackListener {

    final PlayerService service;

    PlayerMusicListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public boolean canPlay(TrackInfo track, boolean end) {
        service.logMessage(0, "MusicListener onTrackStart  " + service.playMusic);
        service.acquireWakeLock();
        int index = service.getCurrentIndex();
        // A negative index leaves playingIndex unchanged.
        if (index >= 0) {
            service.playingIndex = index;
        }
        if (!(service.boxController == null || service.boxController.canPlay(track, end))) {
            return false;
        }
        service.showNotification(track, true);
        // With wifi_only on and Wi-Fi disabled, playback is refused.
        if (PreferenceManager.getDefaultSharedPreferences(service).getBoolean("wifi_only", false)
                && !service.wifiManager.isWifiEnabled()) {
            return false;
        }
        // Otherwise playback is allowed if Wi-Fi is enabled, roaming protection is off (it
        // defaults to on), or the phone is not roaming. For example, mobile data while roaming
        // with default preferences returns false.
        return service.wifiManager.isWifiEnabled()
                || !PreferenceManager.getDefaultSharedPreferences(service)
                .getBoolean("roaming_protection", true)
                || !service.telephonyManager.isNetworkRoaming();
    }

    @Override
    public void onPaused(TrackInfo track, boolean stopped) {
        service.logMessage(0, "MusicListener onTrackPause " + service.playMusic);
        if (service.boxController != null) {
            service.boxController.onPaused(track, stopped);
        }
        service.showNotification(track, false);
    }

    @Override
    public void onStopped(TrackInfo track) {
        service.logMessage(0, "MusicListener onTrackStop " + service.playMusic);
        PlayerController model = AppApplication.getInstance().getGuestModel();
        // While the guest model is prepared, the stop is only forwarded: the wake lock stays held
        // and no auto-advance happens.
        if (model != null && model.isPrepared()) {
            if (service.boxController != null) {
                service.boxController.onStopped(track);
            }
            return;
        }
        service.releaseWakeLock();
        AppLog.debug(PlayerService.TAG, "onTrackStop");
        // indexUpdated marks a stop caused by a user-chosen track. It is consumed here once, so
        // the next stop counts as automatic.
        if (service.indexUpdated) {
            AppLog.error(PlayerService.TAG, "Is Click Change Song");
            service.indexUpdated = false;
        } else {
            AppLog.error(PlayerService.TAG, "Auto Change Song");
            // If boxPlayer, its playlist or its play mode is missing, the method returns before
            // boxController hears of the stop.
            if (service.boxPlayer == null) {
                return;
            }
            // playing prevents a second advance from being scheduled before PlayerHandler handles
            // message 2 and clears the flag.
            if (!service.playing) {
                service.playing = true;
                Playlist songList = service.boxPlayer.getPlaylist();
                if (songList == null) {
                    return;
                }
                Playlist.PlaylistPlaybackMode playMode = songList.getPlaylistPlaybackMode();
                if (playMode == null) {
                    return;
                }
                switch (playMode) {
                    // REPEAT keeps playingIndex unchanged, so the same track is played again.
                    case REPEAT:
                        AppLog.error(PlayerService.TAG, "单曲循环 ");
                        break;

                    default:
                        AppLog.error(PlayerService.TAG, "当前 Index : " + service.playingIndex);
                        // The index wraps around: in a 5-track list, index 4 becomes 0, while
                        // index 2 becomes 3.
                        if (service.playingIndex == service.boxPlayer.getPlaylist().size() - 1) {
                            service.playingIndex = 0;
                        } else {
                            service.playingIndex++;
                        }
                        break;
                }
                AppLog.error(PlayerService.TAG, "Index : " + service.playingIndex);
                // After 200 ms, PlayerHandler calls seekToIndex, which uses the updated
                // playingIndex.
                service.handler.sendEmptyMessageDelayed(2, 200);
            }
        }
        if (service.boxController != null) {
            service.boxController.onStopped(track);
        }
    }

    @Override
    public void onBuffering(TrackInfo track) {
        service.logMessage(0, " MusicListener onTrackBuffering " + service.playMusic);

        if (service.boxController != null) {
            service.boxController.onBuffering(track);
        }
    }

    @Override
    public void onPreparing(TrackInfo track) {
        service.logMessage(0, "MusicListener onTrackPrepare  " + service.playMusic);
        if (service.boxController != null) {
            service.boxController.onPreparing(track);
        }
    }

    @Override
    public void onError(TrackInfo track) {
        service.logMessage(0, "MusicListener  onTrackStreamError  " + service.playMusic);
        // A stream error stops the service and removes its notification before boxController is
        // told.
        service.stopSelf();
        service.notificationManager.cancel(667667);
        if (service.boxController != null) {
            service.boxController.onError(track);
        }
    }

    @Override
    public void onTrackSelected(TrackInfo track) {
        service.logMessage(0, " MusicListener onTrackChanged  " + service.playMusic);
        service.showNotification(track, true);
        if (service.boxController != null) {
            service.boxController.onTrackSelected(track);
        }
        // refreshSelectedTrack runs only when the scrobbling_enabled preference is true; it
        // defaults to false.
        if (PreferenceManager.getDefaultSharedPreferences(service)
                .getBoolean("scrobbling_enabled", false)) {
            service.refreshSelectedTrack();
        }
    }
}
