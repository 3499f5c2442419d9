/*
 * Mediates between calling code and a playback engine that may or may not be attached. An inner
 * proxy serves as both the PlayerEngine and the PlaybackListener handed out: engine calls go to
 * the attached engine when there is one, otherwise some of them start PlayerService with an action
 * intent, and playback events are fanned out to every registered listener. The playlist is kept
 * here as well, so it survives without an engine and is pushed to an engine that has none before
 * playback moves.
 */
package com.fenvovan.model;

import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;

import com.fenvovan.audio.PlaybackListener;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.service.PlayerService;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller of player.
 */
public class PlayerController {
    private ListenerProxy proxy;
    private PlayerEngine playerControl;
    private PlayerListener playerState;
    /**
     * Insertion-ordered; addListener rejects entries already present by equals, so each listener
     * is called once per event.
     */
    private List<PlaybackListener> listeners;
    private short initState = -2;

    private boolean isPrepared;
    private Context context;
    private Equalizer equalizer;
    /**
     * Sent as the PlayMusic extra on every intent that sendAction starts.
     */
    private boolean playMusic;



    /**
     * Shared with the proxy, which reads and replaces it directly; null until setPlaylist is
     * called.
     */
    private Playlist playlist;

    public PlayerController(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        proxy = new ListenerProxy();
    }


    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPlayMusic(boolean play) {
        this.playMusic = play;
    }

    public PlayerListener getPlayerListener() {
        return playerState;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    /**
     * Returns the proxy, not the engine, so callers keep working before an engine is attached or
     * after it is cleared.
     */
    public PlayerEngine getPlayerEngine(){
        return proxy;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * May be null; proxy methods then fall back to service intents or default results.
     */
    public void setPlayerControl(PlayerEngine playerControl) {
        this.playerControl = playerControl;
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public void setPlayerListener(PlayerListener playerState) {
        this.playerState = playerState;
    }

    public void setEqualizer(Equalizer equalizer) {
        this.equalizer = equalizer;
    }

    public void addListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public PlaybackListener getPlaybackListener() {
        return proxy;
    }

    private class ListenerProxy implements PlayerEngine, PlaybackListener {
        /**
         * Hands the stored playlist to an engine that has none, for example one attached after
         * setPlaylist ran; an engine that already has a playlist keeps it.
         */
        private void syncPlaylist() {
            if (playerControl != null
                    && playerControl.getPlaylist() == null
                    && playlist != null) {
                playerControl.setPlaylist(playlist);
            }
        }
        @Override
        public void setPlaylist(Playlist newlist) {
            // Stored before forwarding so the list is kept even while no engine is attached.
            playlist = newlist;

            if (playerControl != null) {
                playerControl.setPlaylist(newlist);
            }
        }

        @Override
        public TrackInfo getCurrentTrack() {
            return playerControl == null?
                    null : playerControl.getCurrentTrack();
        }

        @Override
        public Playlist getPlaylist() {
            return playlist;
        }

        @Override
        public void release() {
            if (playerControl != null) {
                playerControl.release();
            }
        }

        /*
            Playback controller interface.
         */
        @Override
        public void playPrevious() {
            // Syncing first lets the engine step within the stored playlist; with no engine the
            // service receives the prev action instead.
            if (playerControl != null) {
                syncPlaylist();
                playerControl.playPrevious();
            } else {
                sendAction("prev");
            }
        }

        @Override
        public boolean isBuffering() {
            return playerControl == null?
                    false : playerControl.isBuffering();
        }

        @Override
        public boolean isActive() {
            return playerControl == null?
                    false : playerControl.isActive();
        }

        @Override
        public boolean isPlaying() {
            return playerControl == null?
                    false : playerControl.isPlaying();
        }

        @Override
        public void next() {
            if (playerControl != null) {
                syncPlaylist();
                playerControl.next();
            } else {
                sendAction("next");
            }
        }

        @Override
        public void pause() {
            // Without an engine nothing is sent, unlike play, next and previous.
            if (playerControl != null) {
                playerControl.pause();
            }
        }

        @Override
        public void play() {
            if (playerControl != null) {
                syncPlaylist();
                playerControl.play();
            } else {
                sendAction("play");
            }
        }

        @Override
        public void stop() {
            // Always routes through the service with the pause action, whether or not an engine is
            // attached.
            sendAction("pause");
        }

        /*
            Listener interface.
         */
        @Override
        public void onError(TrackInfo trackInfo) {
            // Null entries are skipped; listeners must not be added or removed from inside a
            // callback, since the ArrayList iterator would then throw
            // ConcurrentModificationException.
            for(PlaybackListener canditate : listeners) {
                if (canditate != null) {
                    canditate.onError(trackInfo);
                }
            }
        }

        @Override
        public boolean canPlay(TrackInfo item, boolean isMyself) {
            // Every listener is asked, with no early exit, and any single false vetoes playback;
            // an empty list allows it.
            boolean result = true;

            for(PlaybackListener canditate : listeners) {
                if (canditate != null && !canditate.canPlay(item, isMyself)) {
                    result = false;
                }
            }

            return result;
        }

        @Override
        public void onStopped(TrackInfo item) {
            for(PlaybackListener canditate : listeners) {
                if (canditate != null) {
                    canditate.onStopped(item);
                }
            }
        }

        @Override
        @Deprecated
        public void setListener(
                PlaybackListener listener) {
            // The argument is ignored; with an engine attached this only sends the bind_listener
            // action to the service.
            if (playerControl != null) {
                sendAction("bind_listener");
            }
        }

        @Override
        public void onBuffering(TrackInfo item) {
            for(PlaybackListener canditate : listeners) {
                if (canditate != null) {
                    canditate.onBuffering(item);
                }
            }
        }

        @Override
        public void onPreparing(TrackInfo item) {
            for(PlaybackListener canditate : listeners) {
                if (canditate != null) {
                    canditate.onPreparing(item);
                }
            }
        }

        @Override
        public void playAt(int index) {
            if (playerControl != null) {
                // Unlike play, this does not sync the playlist first and does nothing without an
                // engine.
                playerControl.playAt(index);
            }
        }

        private void sendAction(String action) {
            AppLog.debugf("MS", "startAction: %s", action);

            // Explicit intent to PlayerService; startService delivers the action string and the
            // current playMusic flag to it.
            Intent intent = new Intent(context,
                    PlayerService.class);

            intent.setAction(action);
            intent.putExtra("PlayMusic", playMusic);
            context.startService(intent);
        }

        @Override
        public void setPlaybackMode(Playlist.PlaylistPlaybackMode mode) {
            // Requires a non-null playlist; the mode lives on the stored playlist, not on the
            // engine.
            playlist.setPlaylistPlaybackMode(mode);
        }

        @Override
        public Playlist.PlaylistPlaybackMode getPlaybackMode() {
            return playlist.getPlaylistPlaybackMode();
        }

        @Override
        public void onTrackSelected(TrackInfo trackInfo) {
            for(PlaybackListener canditate : listeners) {
                if (canditate != null) {
                    canditate.onTrackSelected(trackInfo);
                }
            }
        }

        @Override
        public void onPaused(TrackInfo trackInfo, boolean userAction) {
            for(PlaybackListener canditate : listeners) {
                if (canditate != null) {
                    canditate.onPaused(trackInfo, userAction);
                }
            }
        }
    }
}
