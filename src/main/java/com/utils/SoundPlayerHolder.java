/*
 * Hands out one shared SoundPlayer, created on the first call; later calls return it and ignore
 * their context.
 */
package com.utils;

import android.content.Context;

public class SoundPlayerHolder {

    private static SoundPlayer instance;

    public static SoundPlayer getSoundPlayer(Context context) {
        if (null == instance) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }
}
