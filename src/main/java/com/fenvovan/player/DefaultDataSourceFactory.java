package com.fenvovan.player;

import android.content.Context;
import android.net.Uri;

/**
 * Opens a song's media, a local file or a remote url, for the players of the playback engines.
 */
public class DefaultDataSourceFactory extends PlayerListener.RendererBuilder {

    public DefaultDataSourceFactory(Context context, String userAgent, Uri uri) {
        super(context, userAgent, uri);
    }
}
