/*
 * Starts playback as soon as an asynchronously prepared MediaPlayer is ready; a null player is
 * ignored.
 */
package com.fenvovan.im.utils;

import android.media.MediaPlayer;

final class StartOnPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            mp.start();
        }
    }
}
