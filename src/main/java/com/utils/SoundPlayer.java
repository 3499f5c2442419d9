/*
 * Plays short sound effect files from the app's assets one after another through a single
 * MediaPlayer. enqueue adds a name to the pending queue and tries to start playback. playNextSound
 * takes the head, opens basePath plus that name (ktv/sounds/a.mp3 for a.mp3) and prepares it;
 * playback starts in onPrepared. The playing flag keeps a second effect from starting while one
 * runs. onCompletion and onError clear it and pull the next name, so the queue drains as a chain
 * of callbacks.
 */
package com.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "com.utils.E";

    private List<String> pending;
    private Context context;
    private MediaPlayer player;
    private boolean playing;
    private String basePath = "ktv/sounds/";// The sound effect directory.

    public SoundPlayer(Context context) {
        // Only the application context is kept, so a long-lived player does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        pending = new ArrayList<>();
    }

    private void log(String message) {
        AppLog.error(TAG, message);
    }

    /**
     * Play the next queued effect sound.
     */
    private void playNextSound() {
        log("IsPlaying :" + playing);
        synchronized (this) {
            if (!playing && pending != null && pending.size() > 0) {
                playing = true;
                // The player is playing...
                if (player != null && player.isPlaying()) {
                    player.stop();
                    player.release();
                    player = null;
                    log("Release Player With Next Task");
                }
                // Single instance
                if (player == null) {
                    log("Create New Player");
                    player = new MediaPlayer();
                }

                log("Config");
                // reset returns a reused player to its idle state, which setDataSource requires.
                player.reset();
                bindListeners();
                // The head of the queue is removed before the file is opened, so a name that fails
                // is dropped and not retried.
                String key = Collections.synchronizedList(pending).remove(0);
                AssetManager manager = context.getAssets();
                // create media player and play
                try (AssetFileDescriptor descriptor = manager.openFd(basePath + key)) {
                    player.setDataSource(descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(), descriptor.getLength());
                    player.prepare();
                    // The descriptor is closed after prepare, or when setDataSource or prepare fails.
                } catch (Exception e) {
                    e.printStackTrace();
                    log("Player Error : " + e.toString());
                    playing = false;
                    // Each failure removes one name, so this recursion ends when the queue is
                    // empty.
                    playNextSound();
                }
            }
        }
    }

    /**
     * Add effect sound file name to queue.
     */
    public void enqueue(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        log("SoundHelper : " + name + "  " + (this.pending == null ? 0 : this.pending.size()));

        synchronized (this) {
            if (null == pending) {
                pending = new ArrayList<>();
            }
            Collections.synchronizedList(this.pending).add(name);
        }

        playNextSound();
    }

    public void play(String name) {
        // Same as enqueue: the name waits its turn and is not played over the current effect.
        enqueue(name);
    }

    /**
     * On Complete listener.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        playNextSound();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playing = false;
        playNextSound();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins only here, once the player reports that it is prepared.
        mp.start();
    }

    private void bindListeners() {
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
    }

    /**
     * The queue is set to null and enqueue recreates it; playNextSound recreates the player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (pending != null) {
            pending.clear();
            pending = null;
        }
        playing = false;
    }

    public void stop() {
        release();
    }
}
