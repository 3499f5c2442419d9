/*
 * Runnable that passes an ArrayList and a fixed index, unchanged, to a SongApi.ListCallback. run
 * calls it without a check, so callback must be set.
 */
package com.fenvovan.api;

import java.util.ArrayList;

class ArrayListIndexCallbackTask implements Runnable {
    final SongApi owner;
    final SongApi.ListCallback callback;
    final ArrayList items;
    final int index;

    ArrayListIndexCallbackTask(SongApi owner, SongApi.ListCallback callback, ArrayList items,
            int index) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
        this.index = index;
    }

    @Override
    public void run() {
        callback.onList(items, index);
    }
}
