package com.fenvovan.util;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.ss.ugc.android.alpha_player.model.Configuration;

/**
 * What the gift layout builds its MP4 (alpha video) player with: the screen the player lives in,
 * which follows the screen's lifecycle when it has one, and the folder its resources are kept in.
 */
public class AlphaResourceLoader extends Configuration {
    private final String cacheDir;

    public AlphaResourceLoader(Context context, String cacheDir) {
        super(context, context instanceof LifecycleOwner ? (LifecycleOwner) context : null);
        this.cacheDir = cacheDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }
}
