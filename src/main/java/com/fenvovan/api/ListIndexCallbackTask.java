/*
 * Runnable that passes a List and a fixed index, unchanged, to a SongApi.ListCallback, and does
 * nothing when the callback is null.
 */
package com.fenvovan.api;

import java.util.List;

class ListIndexCallbackTask implements Runnable {
    final SongApi owner;
    final SongApi.ListCallback callback;
    final List items;
    final int index;

    ListIndexCallbackTask(SongApi owner, SongApi.ListCallback callback, List items,
            int index) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
        this.index = index;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onList(items, index);
        }
    }
}
