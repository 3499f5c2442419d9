/*
 * Runnable that hands a List page to a SongApi.ListCallback, if one is set, with start plus count
 * as the reported position; start 0 and count 15 report 15.
 */
package com.fenvovan.api;

import java.util.List;

class ListCallbackTask implements Runnable {

    final SongApi owner;
    final SongApi.ListCallback callback;
    final List items;
    final int start, count;

    ListCallbackTask(SongApi owner, SongApi.ListCallback callback, List items,
            int start, int count) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
        this.start = start;
        this.count = count;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onList(items, start + count);
        }
    }
}
