/*
 * Forwards playback lifecycle callbacks to PlayerService. Each callback logs the service's
 * playMusic value and updates state on the service side (the notification, the wake lock, or
 * stopping the service). It then hands the event to songController when one is set. canPlay is the
 * gate before playback starts: it takes the wake lock, lets the controller veto, then checks the
 * wifi_only and roaming_protection preferences.
 */
package com.fenvovan.service;

import android.preference.PreferenceManager;

import com.fenvovan.audio.PlaybackListener;
import com.fenvovan.model.TrackInfo;
import com.utils.AppLog;

class PlayerTrackListener implements PlaybackListener {
    final PlayerService playerService;

    PlayerTrackListener(PlayerService service) {
        this.playerService = service;
    }

    @Override
    public void onTrackSelected(TrackInfo info) {
        playerService.logInfo("Service onTrackChanged  " + playerService.playMusic);
        playerService.showNotification(info, true);
        if(playerService.songController !=null)
            playerService.songController.onTrackSelected(info);
        // scrobbling_enabled defaults to false. When it is on, refreshSelectedTrack runs after the
        // notification and the controller have been updated.
        boolean scrobble = PreferenceManager.getDefaultSharedPreferences(playerService).getBoolean("scrobbling_enabled", false);
        if(scrobble){
            playerService.refreshSelectedTrack();
        }
    }


    @Override
    public void onBuffering(TrackInfo info) {
        playerService.logInfo("Service onTrackBuffering  " + playerService.playMusic);
        if(playerService.songController !=null)
            playerService.songController.onBuffering(info);
    }

    @Override
    public void onError(TrackInfo info) {
        playerService.logInfo("Service  onTrackStreamError  " + playerService.playMusic);
        AppLog.debug(PlayerService.TAG, "onTrackStreamError");
        // A stream error stops the whole service and removes notification 667667 before the
        // controller is told about the error.
        playerService.stopSelf();
        playerService.notificationManager.cancel(667667);
        if(playerService.songController !=null)
            playerService.songController.onError(info);
    }

    @Override
    public void onStopped(TrackInfo info) {
        playerService.logInfo("Service onTrackStop " + playerService.playMusic);
        // Releases the wake lock that canPlay acquires, so each start of playback is paired with
        // this stop.
        playerService.releaseWakeLock();
        AppLog.debug(PlayerService.TAG, "onTrackStop");
        if(playerService.songController !=null)
            playerService.songController.onStopped(info);
    }

    @Override
    public void onPreparing(TrackInfo info) {
        playerService.logInfo("Service onTrackPrepare  " + playerService.playMusic);
        if(playerService.songController !=null)
            playerService.songController.onPreparing(info);
    }

    @Override
    public boolean canPlay(TrackInfo info, boolean canPlay) {
        playerService.logInfo("Service onTrackStart  " + playerService.playMusic);
        // The wake lock is taken before any check, so this happens even when canPlay ends up
        // returning false; onStopped is where it is released.
        playerService.acquireWakeLock();
        boolean success = true;
        if(playerService.songController !=null){
            success = playerService.songController.canPlay(info,canPlay);
        }
        // A controller veto returns at once, so no notification is shown and the preferences are
        // not checked.
        if(!success) return success;
        playerService.showNotification(info, true);
        // With wifi_only set and the Wi-Fi radio switched off, playback is refused. For example,
        // wifi_only true and isWifiEnabled false gives false.
        boolean wifiOnly = PreferenceManager.getDefaultSharedPreferences(playerService).getBoolean("wifi_only", false);
        if (wifiOnly && !playerService.wifiManager.isWifiEnabled()) {
            success = false;
        } else {
            // roaming_protection defaults to true. Playback is refused only when Wi-Fi is off and
            // the telephony manager reports network roaming; with Wi-Fi on, roaming is not checked
            // at all.
            boolean preventRoaming = PreferenceManager.getDefaultSharedPreferences(playerService).getBoolean("roaming_protection", true);
            if (!playerService.wifiManager.isWifiEnabled() && preventRoaming && playerService.telephonyManager.isNetworkRoaming()) {
                success = false;
            }
        }
        return success;
    }


    @Override
    public void onPaused(TrackInfo info,boolean actual)
    {
        playerService.logInfo("Service onTrackPause " + playerService.playMusic);
        if(playerService.songController !=null)
            playerService.songController.onPaused(info,actual);
        // The notification is refreshed with false after the controller, which is the same flag
        // the paused state uses here, whereas onTrackSelected and canPlay pass true.
        playerService.showNotification(info, false);
    }
}
