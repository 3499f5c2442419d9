/*
 * Runnable posted by PageLoadTask to deliver a loaded page to that task's callback as data.
 */
package com.fenvovan.model.source;

import java.util.List;

class SongListPostTask implements Runnable {
    final PageLoadTask outer;
    final List songs;

    SongListPostTask(PageLoadTask outer, List songs) {
        this.outer = outer;
        this.songs = songs;
    }

    @Override
    public void run() {
        outer.callback.onData(songs);
    }
}
