/*
 * Runnable posted by CacheLoadTask to hand a non-empty cached list to that task's callback as
 * data.
 */
package com.fenvovan.model.source;

import java.util.List;

class SongListDeliverTask implements Runnable {
    final CacheLoadTask outer;
    final List songs;

    SongListDeliverTask(CacheLoadTask outer, List songs) {
        this.outer = outer;
        this.songs = songs;
    }

    @Override
    public void run() {
        outer.callback.onData(songs);
    }
}
