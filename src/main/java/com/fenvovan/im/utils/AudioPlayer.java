/*
 * Plays one audio URI at a time through a single shared MediaPlayer, which is created on first
 * use. Each call reuses that player and prepares it asynchronously. StartOnPreparedListener starts
 * playback once the player is ready, and the caller's listener is told when playback completes.
 */
package com.fenvovan.im.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayer {

    private static MediaPlayer player;

    public static void play(Context context, Uri uri, MediaPlayer.OnCompletionListener completionListener) {
        if (player == null) {
            player = new MediaPlayer();
        }

        // Reset returns a reused player to its idle state, so setDataSource is legal even while an
        // earlier clip is still loaded or playing.
        player.reset();
        try {
            player.setDataSource(context, uri);
            player.setOnPreparedListener(new StartOnPreparedListener());
            player.setOnCompletionListener(completionListener);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public static boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }
}
