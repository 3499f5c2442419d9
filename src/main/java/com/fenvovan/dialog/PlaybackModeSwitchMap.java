/*
 * Holds a table indexed by PlaylistPlaybackMode ordinal, filled once in the static initializer
 * with 1 for NORMAL and 2 for REPEAT; any other mode stays 0.
 */
package com.fenvovan.dialog;

import com.fenvovan.model.Playlist;

// maps playback modes to the case numbers of a switch statement
class PlaybackModeSwitchMap {
    static final int[] $SwitchMap$com$fenvovan$model$Playlist$PlaylistPlaybackMode = new int[Playlist.PlaylistPlaybackMode.values().length];

    static {
        try {
            // Catching NoSuchFieldError lets the class still load when a named constant is absent
            // from the enum at run time.
            $SwitchMap$com$fenvovan$model$Playlist$PlaylistPlaybackMode[Playlist.PlaylistPlaybackMode.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$fenvovan$model$Playlist$PlaylistPlaybackMode[Playlist.PlaylistPlaybackMode.REPEAT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
