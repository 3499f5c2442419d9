// Stand-in for AlphaPlayer's PlayerController (no alpha-video renderer here): start plays nothing; it reports the
// failure to the monitor and then ends at once, on the main thread, so a caller waiting for the end moves on.
package com.ss.ugc.android.alpha_player.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.Configuration;
import com.ss.ugc.android.alpha_player.model.DataSource;
import com.ss.ugc.android.alpha_player.player.IMediaPlayer;

public class PlayerController {
    public static final Companion Companion = new Companion();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IPlayerAction playerAction;
    private IMonitor monitor;

    private PlayerController() {
    }

    public static final class Companion {

        private Companion() {
        }

        public PlayerController get(Configuration configuration, IMediaPlayer mediaPlayer) {
            return new PlayerController();
        }
    }

    public void setPlayerAction(IPlayerAction playerAction) {
        this.playerAction = playerAction;
    }

    public void setMonitor(IMonitor monitor) {
        this.monitor = monitor;
    }

    public void attachAlphaView(ViewGroup parentView) {
    }

    public void detachAlphaView(ViewGroup parentView) {
    }

    public void start(DataSource dataSource) {
        mainHandler.post(() -> {
            if (monitor != null) {
                monitor.monitor(false, "stand-in", 0, 0, "alpha video playback is not available");
            }
            if (playerAction != null) {
                playerAction.endAction();
            }
        });
    }

    public void stop() {
    }

    public boolean isPlaying() {
        return false;
    }
}
