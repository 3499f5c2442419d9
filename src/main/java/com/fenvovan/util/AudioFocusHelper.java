package com.fenvovan.util;

import android.content.Context;
import android.media.AudioManager;

import com.fenvovan.AppApplication;

/**
 * Takes the music stream's audio focus for the recording screens, so other players pause while a
 * take runs. The focus is kept for the process.
 */
public final class AudioFocusHelper {

    private static final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The focus is kept for the process; a loss changes nothing here.
        }
    };

    private AudioFocusHelper() {
    }

    /**
     * Called before a recording screen builds its views: takes the focus at once.
     */
    public static void prepare() {
        requestAudioFocus();
    }

    public static boolean requestAudioFocus() {
        AudioManager am = (AudioManager) AppApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        int result = am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
