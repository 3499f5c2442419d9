/*
 * Service that owns two playback engines: songPlayer, bound to the account model, and boxPlayer,
 * bound to the guest model. The playMusic flag chooses which engine each command acts on. Start
 * intents, EventBus events, notification button broadcasts and phone state changes all feed the
 * same play, pause, next and previous helpers. For boxPlayer the service tracks playingIndex
 * itself and posts each jump on the bus before calling playAt. The service also manages audio
 * focus, a Wi-Fi lock and one notification, id 667667, which is rebuilt for the active engine.
 */
package com.fenvovan.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.google.android.exoplayer.util.PlayerControl;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.EvaluateSongActivity;
import com.fenvovan.activity.SongRecommendActivity;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.activity.WorkNewActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.audio.ExoPlayerEngine;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.audio.PlayerEngineImpl;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.PlayerController;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.NotificationHelper;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.videoclips.activity.FodderChoiceActivity;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class PlayerService extends Service {
    static final String TAG = "PlayerService";
    /**
     * Engine for the guest model's playlist, used while playMusic is true. onDestroy sets it to
     * null.
     */
    PlayerEngine boxPlayer;
    /**
     * Engine for the account model's playlist, used while playMusic is false.
     */
    PlayerEngine songPlayer;
    /**
     * Playback listeners read from the account and guest models. The bind_listener action
     * refreshes them.
     */
    com.fenvovan.audio.PlaybackListener songController;
    com.fenvovan.audio.PlaybackListener boxController;
    /**
     * Index into boxPlayer's playlist, kept by this service. playNext and playPrevious wrap it
     * around the playlist size.
     */
    int playingIndex;
    TelephonyManager telephonyManager;
    WifiManager wifiManager;
    NotificationManager notificationManager = null;
    /**
     * true sends commands to boxPlayer and the guest model, false to songPlayer and the account
     * model. Start intents and event 2055 set it.
     */
    boolean playMusic;
    /**
     * Set to true whenever this service moves playingIndex through next, previous or a targeted
     * jump.
     */
    boolean indexUpdated;
    boolean playing;
    /**
     * Records whether the last focus request succeeded, so startPlayback asks only until focus is
     * granted.
     */
    boolean audioFocusGranted;

    private AudioManager.OnAudioFocusChangeListener focusListener = new PlayerAudioFocusListener(this);
    /**
     * Records whether audio was playing when a call paused it, so that only that case is resumed
     * after the call.
     */
    private boolean resumeAfterCall = false;
    private BroadcastReceiver buttonReceiver = new ButtonClickReceiver(this);
    private com.fenvovan.audio.PlaybackListener boxCallback = new PlayerMusicListener(this);
    private com.fenvovan.audio.PlaybackListener songCallback = new PlayerTrackListener(this);
    /**
     * Guards the non-reference-counted wifiLock so that acquire and release each take effect once.
     */
    private boolean wakeLockHeld;
    private WifiManager.WifiLock wifiLock;
    private PhoneStateListener phoneListener;
    Handler handler = new PlayerHandler(this);

    public void onCreate() {
        AppLog.error(TAG, "Player Service onCreate");
        // The channel must exist before showNotification posts on "fenvovan_player".
        NotificationHelper.createNotificationChannel(this, "fenvovan_player", "FenvoVan Player");
        // songPlayer reports to PlayerTrackListener and boxPlayer to PlayerMusicListener; both
        // callbacks hold this service.
        this.songPlayer = new PlayerEngineImpl();
        this.songPlayer.setListener(this.songCallback);
        this.boxPlayer = new ExoPlayerEngine();
        this.boxPlayer.setListener(this.boxCallback);
        this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        this.phoneListener = new PlayerPhoneStateListener(this);
        // 32 is LISTEN_CALL_STATE. Call-state changes reach PlayerPhoneStateListener until
        // onDestroy unregisters it with 0.
        this.telephonyManager.listen(this.phoneListener, 32);
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.wifiManager = (WifiManager) getApplicationContext().getSystemService("wifi");
        this.wifiLock = this.wifiManager.createWifiLock(TAG);
        // Without reference counting, a single release undoes any number of acquires; wakeLockHeld
        // keeps the calls paired.
        this.wifiLock.setReferenceCounted(false);
        PlayerController account = AppApplication.getInstance().getAccountModel();
        // Each model receives its engine as its player control. The playback listeners read back
        // from the models are the ones this service keeps.
        account.setPlayerControl(this.songPlayer);
        PlayerController guest = AppApplication.getInstance().getGuestModel();
        guest.setPlayerControl(this.boxPlayer);
        this.songController = account.getPlaybackListener();
        this.boxController = guest.getPlaybackListener();
        // Registers both onEventMainThread overloads. onDestroy must unregister, or the bus keeps
        // a reference to this service.
        EventBus.getDefault().register(this);
        IntentFilter buttonFilter = new IntentFilter();
        buttonFilter.addAction("com.notifications.intent.action.ButtonClick");
        // Play/pause broadcasts built in showNotification arrive at ButtonClickReceiver.
        registerReceiver(this.buttonReceiver, buttonFilter);
    }

    public void onDestroy() {
        AppLog.error(TAG, "Player Service onDestroy");
        EventBus.getDefault().unregister(this);
        PlayerController account = AppApplication.getInstance().getAccountModel();
        // Focus is abandoned first; abandonAudioFocus also sets focusListener to null.
        abandonAudioFocus();
        // Releases each model's player listener, then detaches both the engine and the listener
        // from each model.
        if (account != null) {
            PlayerListener playerListener = account.getPlayerListener();
            if (playerListener != null) {
                playerListener.release();
            }
        }
        account.setPlayerControl(null);
        account.setPlayerListener(null);
        PlayerController guest = AppApplication.getInstance().getGuestModel();
        if (guest != null) {
            PlayerListener guestListener = guest.getPlayerListener();
            if (guestListener != null) {
                guestListener.release();
            }
        }
        guest.setPlayerControl(null);
        guest.setPlayerListener(null);
        if (this.notificationManager != null) {
            // Removes the notification posted by showNotification.
            this.notificationManager.cancel(667667);
        }
        if (this.songPlayer != null) {
            this.songPlayer.stop();
        }
        if (this.boxPlayer != null) {
            this.boxPlayer.stop();
        }
        // Engines are set to null after they are stopped, so later null-checked calls skip them.
        this.boxPlayer = null;
        this.songPlayer = null;
        this.telephonyManager.listen(this.phoneListener, 0);
        // Undoes the receiver registration from onCreate; super.onDestroy runs last.
        unregisterReceiver(this.buttonReceiver);
        super.onDestroy();
    }

    public void onEventMainThread(EventMessage2 event) {
        // Event 2009 calls stopSelf, which leads to onDestroy.
        if (event.type == 2009) {
            logMessage(1, "STOP ALL");
            stopSelf();
        }
    }

    /**
     * Start intents arrive here through the default onStartCommand. The pause, stop and
     * bind_listener actions are handled directly. Every other action first sets playMusic from the
     * PlayMusic extra and syncs the engine's playlist with its model.
     */
    public void onStart(Intent command, int startId) {
        super.onStart(command, startId);
        // A null intent is ignored.
        if (command == null) {
            return;
        }
        String action = command.getAction();
        AppLog.info(TAG, "Player Service onStart - " + action);
        if (action.equals("pause")) {
            command.getBooleanExtra("PlayMusic", false);
            // Pause acts only in song mode, based on playMusic as already set: it releases the
            // account listener, cancels the notification and stops songPlayer. Box playback keeps
            // running.
            if (!this.playMusic) {
                releaseCurrentPlayer();
            }
            AppLog.info(TAG, "stopSelfResult " + this.playMusic);
        } else if (action.equals("stop")) {
            // stopSelfResult stops the service only if startId belongs to the latest start
            // request.
            stopSelfResult(startId);
        } else if (action.equals("bind_listener")) {
            // Re-reads the playback listener from the model chosen by the PlayMusic extra, so a
            // changed listener on that model is picked up.
            if (command.getBooleanExtra("PlayMusic", false)) {
                this.boxController = AppApplication.getInstance().getGuestModel().getPlaybackListener();
            } else {
                this.songController = AppApplication.getInstance().getAccountModel().getPlaybackListener();
            }
            AppLog.debug(TAG, "ACTION_BIND_LISTENER+  ");
        } else {
            this.playMusic = command.getBooleanExtra("PlayMusic", false);
            syncPlaylist();
            AppLog.debug(TAG, "Action : " + action);
            if (action.equals("play")) {
                startPlayback();
            } else if (action.equals("next")) {
                // Box mode advances playingIndex with wraparound. Song mode needs at least two
                // tracks; otherwise a toast is shown.
                if (this.playMusic) {
                    playNext();
                } else if (isNextUnavailable()) {
                    ToastUtil.showShort(R.string.no_next_song);
                } else if (this.songPlayer != null) {
                    this.songPlayer.next();
                }
            } else if (action.equals("prev")) {
                // When the active playlist has fewer than two tracks, a no-previous toast is shown
                // and nothing else happens.
                if (isNextUnavailable()) {
                    ToastUtil.showShort(R.string.no_previous_song);
                    return;
                } else if (this.playMusic) {
                    this.boxPlayer.playPrevious();
                } else {
                    this.songPlayer.playPrevious();
                }
            }
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the model for the active engine: guest while playMusic is true, account otherwise.
     */
    private PlayerController currentSource() {
        return selectPlayer(false);
    }

    /**
     * Follows model, then player listener, then player control, and returns null if either the
     * model or the listener is missing.
     */
    final PlayerControl getPlayerControl() {
        if (currentSource() == null) {
            return null;
        }
        if (currentSource().getPlayerListener() == null) {
            return null;
        }
        return currentSource().getPlayerListener().getPlayerControl();
    }

    /**
     * Returns the selected track of the active engine's playlist, or null when that engine has no
     * playlist.
     */
    final TrackInfo getCurrentTrack() {
        Playlist playList;
        if (this.playMusic) {
            playList = this.boxPlayer.getPlaylist();
        } else {
            playList = this.songPlayer.getPlaylist();
        }
        if (playList == null) {
            return null;
        }
        return playList.getSelectedTrack();
    }

    /**
     * Returns -1 when the active engine has no playlist.
     */
    final int getCurrentIndex() {
        Playlist playList;
        if (this.playMusic) {
            playList = this.boxPlayer.getPlaylist();
        } else {
            playList = this.songPlayer.getPlaylist();
        }
        if (playList == null) {
            return -1;
        }
        return playList.getSelectedIndex();
    }

    /**
     * Wraps the box index: with 5 tracks, index 4 goes to 0, and any other index goes up by one.
     * Nothing happens when there is no box playlist.
     */
    private void playNext() {
        if (this.boxPlayer != null && this.boxPlayer.getPlaylist() != null) {
            this.indexUpdated = true;
            if (this.playingIndex == this.boxPlayer.getPlaylist().size() - 1) {
                this.playingIndex = 0;
            } else {
                this.playingIndex++;
            }
            logInfo("next PlayingIndex : " + this.playingIndex);
            seekToIndex();
        }
    }

    /**
     * Posts event 2049 with the new index, so bus listeners learn of the jump before playAt runs.
     */
    private void postIndexChanged() {
        EventBus.getDefault().post(new EventMessage3(2049, this.playingIndex));
    }

    final void pausePlayback() {
        if (this.playMusic) {
            if (this.boxPlayer != null) {
                this.boxPlayer.pause();
            }
        } else if (this.songPlayer != null) {
            this.songPlayer.pause();
        }
    }

    final void startPlayback() {
        // Focus is requested only when not already granted, and playback starts whether or not the
        // request succeeds.
        if (!this.audioFocusGranted) {
            requestAudioFocus();
        }
        if (this.playMusic) {
            if (this.boxPlayer != null) {
                this.boxPlayer.play();
            }
        } else if (this.songPlayer != null) {
            this.songPlayer.play();
        }
    }

    /**
     * Mirrors playNext: index 0 wraps to size - 1 (4 for 5 tracks); any other index goes down by
     * one.
     */
    private void playPrevious() {
        if (this.boxPlayer != null && this.boxPlayer.getPlaylist() != null) {
            this.indexUpdated = true;
            if (this.playingIndex == 0) {
                this.playingIndex = this.boxPlayer.getPlaylist().size() - 1;
            } else {
                this.playingIndex--;
            }
            logInfo("previous PlayingIndex : " + this.playingIndex);
            seekToIndex();
        }
    }

    final void releaseWakeLock() {
        // Releases the Wi-Fi lock only if acquireWakeLock took it; repeat calls do nothing.
        if (this.wakeLockHeld) {
            this.wakeLockHeld = false;
            this.wifiLock.release();
        }
    }

    private boolean requestAudioFocus() {
        if (!this.audioFocusGranted) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int res = -1;
            try {
                // Asks for AUDIOFOCUS_GAIN (1) on the music stream. An exception leaves res at -1,
                // which counts as a failure.
                res = audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, 1);
            } catch (Exception e) {
            }
            // Only AUDIOFOCUS_REQUEST_GRANTED (1) counts as success.
            if (res == 1) {
                this.audioFocusGranted = true;
            } else {
                AppLog.error(TAG, ">>>>>>>>>>>>> FAILED TO GET AUDIO FOCUS <<<<<<<<<<<<<<<<<<<<<<<<");
            }
        }
        return this.audioFocusGranted;
    }

    final void refreshSelectedTrack() {
        if (this.playMusic) {
            this.boxPlayer.getPlaylist().getSelectedTrack();
        } else {
            this.songPlayer.getPlaylist().getSelectedTrack();
        }
    }

    final void seekToIndex() {
        // Posts the index change and then has boxPlayer play that index; nothing happens when
        // boxPlayer is null.
        if (this.boxPlayer != null) {
            postIndexChanged();
            this.boxPlayer.playAt(this.playingIndex);
        }
    }

    /**
     * Compares playlists by reference and sets the engine's playlist only when the model holds a
     * different object.
     */
    private void syncPlaylist() {
        if (this.playMusic) {
            if (this.boxPlayer.getPlaylist() != AppApplication.getInstance().getGuestModel().getPlaylist()) {
                this.boxPlayer.setPlaylist(AppApplication.getInstance().getGuestModel().getPlaylist());
            }
        } else if (this.songPlayer.getPlaylist() != AppApplication.getInstance().getAccountModel().getPlaylist()) {
            this.songPlayer.setPlaylist(AppApplication.getInstance().getAccountModel().getPlaylist());
        }
    }

    private void abandonAudioFocus() {
        // Focus state clears only when the system answers AUDIOFOCUS_REQUEST_GRANTED; the listener
        // is dropped either way.
        if (((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this.focusListener) == 1) {
            this.audioFocusGranted = false;
        }
        this.focusListener = null;
    }

    final void acquireWakeLock() {
        // Takes the Wi-Fi lock once; further calls do nothing until releaseWakeLock.
        if (!this.wakeLockHeld) {
            this.wifiLock.acquire();
            this.wakeLockHeld = true;
        }
    }

    /**
     * Tears down only the account side: its listener, the notification and songPlayer. The engine
     * stays attached to the model.
     */
    private void releaseCurrentPlayer() {
        PlayerController account = AppApplication.getInstance().getAccountModel();
        if (account != null) {
            PlayerListener playerListener = account.getPlayerListener();
            if (playerListener != null) {
                playerListener.release();
            }
        }
        account.setPlayerListener(null);
        if (this.notificationManager != null) {
            this.notificationManager.cancel(667667);
        }
        if (this.songPlayer != null) {
            this.songPlayer.stop();
        }
    }

    public boolean isNextUnavailable() {
        Playlist playlist;
        if (this.playMusic) {
            playlist = this.boxPlayer.getPlaylist();
        } else {
            playlist = this.songPlayer.getPlaylist();
        }
        // True when the active playlist is missing or holds at most one track. Both next and
        // previous use this check.
        return playlist == null || playlist.size() <= 1;
    }

    /**
     * Bus commands handled on the main thread: 2050 is next, 2051 previous, 2052 a jump to the
     * index in data, 2055 an engine switch, 2056 pause or resume, 2060 stops the service and 2061
     * cancels the notification.
     */
    public void onEventMainThread(EventMessage3 event) {
        switch (event.type) {
            case 2050:
                logInfo("NEXT");
                playNext();
                return;
            case 2051:
                logInfo("PRE");
                playPrevious();
                return;
            case 2052:
                this.indexUpdated = true;
                // data must be an Integer here, or the cast throws.
                this.playingIndex = ((Integer) event.data).intValue();
                logInfo("TARGET : " + PlayerService.this.playingIndex);
                seekToIndex();
                return;
            case 2055:
                boolean b = ((Boolean) event.data).booleanValue();
                // Only a real change cancels the old notification and posts a new one for the
                // newly active engine, using its play-when-ready state. If there is no track or no
                // player, no notification is left.
                if (b != this.playMusic) {
                    this.playMusic = b;
                    this.notificationManager.cancel(667667);
                    TrackInfo trackInfo = getCurrentTrack();
                    if (trackInfo == null) {
                        return;
                    }
                    PlayerListener playerListener = getCurrentPlayer(false);
                    if (playerListener == null) {
                        return;
                    }
                    if (this.playMusic) {
                        showNotification(trackInfo, playerListener.getPlayWhenReady());
                    } else {
                        showNotification(trackInfo, playerListener.getPlayWhenReady());
                    }
                    logInfo("On Play Type Change " + this.playMusic);
                    return;
                }
                return;
            case 2056:
                // data is the text "isPause,isCallEvent", for example "true,false". A string with
                // fewer than two parts throws at args[1].
                String[] args = event.data.toString().split(",");
                boolean isPause = Boolean.parseBoolean(args[0]);
                boolean isCallEvent = Boolean.parseBoolean(args[1]);
                logMessage(1, " ON_CURRENT_PLAYER_ENABLED  isPause : " + isPause + "   " + isCallEvent);
                PlayerListener currentPlayer = getCurrentPlayer(false);
                if (currentPlayer != null) {
                    if (isPause) {
                        // On a call pause, the flag records whether audio was playing, but only
                        // while it is still false, so a second call pause cannot clear it.
                        if (isCallEvent && !this.resumeAfterCall) {
                            this.resumeAfterCall = currentPlayer.isPlaying();
                        }
                        currentPlayer.getPlayerControl().pause();
                        return;
                    } else if (currentPlayer.isPlaying() || currentPlayer.getPlaybackState() != 4) {
                        return;
                    } else {
                        // A call-driven resume starts playback only if the earlier call pause
                        // found it running, then clears the flag. A resume not tied to a call
                        // always starts playback.
                        if (isCallEvent) {
                            if (this.resumeAfterCall) {
                                currentPlayer.getPlayerControl().start();
                                this.resumeAfterCall = false;
                                return;
                            }
                            return;
                        } else {
                            currentPlayer.getPlayerControl().start();
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 2060:
                stopSelf();
                return;
            case 2061:
                if (this.notificationManager != null) {
                    this.notificationManager.cancel(667667);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Passing true returns the listener of the model that is not in use, because selectPlayer
     * inverts the choice; false returns the active one.
     */
    final PlayerListener getCurrentPlayer(boolean isBoxPlayer) {
        PlayerController player = selectPlayer(isBoxPlayer);
        if (player == null) {
            return null;
        }
        return player.getPlayerListener();
    }

    /**
     * Builds the custom notification for the active engine. It returns early while
     * EvaluateSongActivity, FodderChoiceActivity or WorkNewActivity is on top, when either engine
     * is null, when the track has no song summary, or when its mp3Path does not start with "http".
     */
    void showNotification(TrackInfo trackInfo, boolean isPlaying) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if ((activity instanceof EvaluateSongActivity) || (activity instanceof FodderChoiceActivity) || (activity instanceof WorkNewActivity)) {
            return;
        }
        if (this.boxPlayer != null && this.songPlayer != null) {
            Playlist playList;
            TrackInfo yardStickTrack;
            if (this.playMusic) {
                playList = this.boxPlayer.getPlaylist();
            } else {
                playList = this.songPlayer.getPlaylist();
            }
            if (playList == null || playList.size() <= 0) {
                yardStickTrack = null;
            } else {
                // The last track of the active playlist marks the end; if it is the track being
                // shown, song mode hides the next button.
                yardStickTrack = playList.getTrack(playList.size() - 1);
            }
            if (yardStickTrack == null) {
                // An empty or missing playlist falls back to the current track, which then counts
                // as the last one.
                yardStickTrack = trackInfo;
            }
            SongSummary entry = trackInfo.getSongSummary();
            if (entry == null) {
                return;
            }
            if (!trackInfo.getSongSummary().mp3Path.startsWith("http")) {
                return;
            }
            RemoteViews notificationLayout;
            Intent playIntent;
            Intent buttonClick;
            PendingIntent contentIntent;
            NotificationCompat.Builder builder;
            Notification notification;
            notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_play_layout);
            notificationLayout.setTextViewText(R.id.title, entry.name);
            notificationLayout.setTextViewText(R.id.content, entry.nick);
            // Box mode always offers next, sending a next start intent with PlayMusic set to true.
            // Song mode shows next (0 is VISIBLE) only before the last track and hides it with 8
            // (GONE); its intent has no extra, so onStart reads PlayMusic as false.
            if (this.playMusic) {
                playIntent = new Intent(this, PlayerService.class);
                playIntent.setAction("next");
                playIntent.putExtra("PlayMusic", true);
                notificationLayout.setOnClickPendingIntent(R.id.next_cb, PendingIntent.getService(this, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else if (yardStickTrack == trackInfo) {
                notificationLayout.setViewVisibility(R.id.next_cb, 8);
            } else {
                notificationLayout.setViewVisibility(R.id.next_cb, 0);
                playIntent = new Intent(this, PlayerService.class);
                playIntent.setAction("next");
                notificationLayout.setOnClickPendingIntent(R.id.next_cb, PendingIntent.getService(this, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // Play/pause goes out as a broadcast with ButtonId 2 and the current playMusic.
            // Request code 2 keeps its PendingIntent separate from next's code 3.
            buttonClick = new Intent("com.notifications.intent.action.ButtonClick");
            buttonClick.putExtra("ButtonId", 2);
            buttonClick.putExtra("PlayMusic", this.playMusic);
            notificationLayout.setOnClickPendingIntent(R.id.play_cb, PendingIntent.getBroadcast(this, 2, buttonClick, PendingIntent.FLAG_UPDATE_CURRENT));
            notificationLayout.setImageViewResource(R.id.head_image, R.drawable.default_song_cover_noti);
            // The icon shows the opposite action: pause while playing, play otherwise.
            if (isPlaying) {
                notificationLayout.setImageViewResource(R.id.play_cb, R.drawable.pause_btn_drawable);
            } else {
                notificationLayout.setImageViewResource(R.id.play_cb, R.drawable.play_btn_drawable);
            }
            // Tapping the body opens SongRecommendActivity in box mode, WorkNewActivity for a
            // short video, and WorkActivity otherwise.
            if (this.playMusic) {
                buttonClick = new Intent(this, SongRecommendActivity.class);
                contentIntent = PendingIntent.getActivity(this, 0, buttonClick, 0);
            } else if (entry.isShortVideo()) {
                contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, WorkNewActivity.class), 0);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, WorkActivity.class), 0);
            }
            int resId = R.drawable.mipush_notification;
            // Below API 21 the launcher icon serves as the small icon.
            if (Build.VERSION.SDK_INT < 21) {
                resId = R.drawable.ic_launcher;
            }
            // Posts on the fenvovan_player channel created in onCreate. The notification is not
            // ongoing, and onlyAlertOnce stops later updates from alerting again.
            builder = new NotificationCompat.Builder(this, "fenvovan_player").setAutoCancel(false)
                    .setContentIntent(contentIntent)
                    .setCustomContentView(notificationLayout).setSmallIcon(resId).setTicker(getResources().getString(R.string.obtalin_is_playing)).setWhen(System.currentTimeMillis());
            notification = builder.setOngoing(false).setOnlyAlertOnce(true).build();
            // 4 is Notification.DEFAULT_LIGHTS.
            notification.defaults = 4;
            // The fixed id 667667 means each call replaces the previous notification.
            this.notificationManager.notify(667667, notification);
        }
    }

    /**
     * false returns the model for the active engine and true returns the other one. For example,
     * with playMusic true, false gives the guest model and true gives the account model.
     */
    private PlayerController selectPlayer(boolean ringTonePlayer) {
        if (ringTonePlayer) {
            if (this.playMusic) {
                return AppApplication.getInstance().getAccountModel();
            }
            return AppApplication.getInstance().getGuestModel();
        } else if (this.playMusic) {
            return AppApplication.getInstance().getGuestModel();
        } else {
            return AppApplication.getInstance().getAccountModel();
        }
    }

    void logInfo(String msg) {
        // Always logs at error level.
        AppLog.error(TAG, msg);
    }

    void logMessage(int type, String msg) {
        // Type 0 logs at verbose level and 1 at error level; other values log nothing.
        if (type == 0) {
            AppLog.verbose(TAG, msg);
        } else if (type == 1) {
            AppLog.error(TAG, msg);
        }
    }
}
