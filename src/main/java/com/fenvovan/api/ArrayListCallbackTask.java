/*
 * Runnable that hands an ArrayList page to a SongApi.ListCallback, if one is set, with start plus
 * count as the reported position; for example, start 20 and count 10 report 30.
 */
package com.fenvovan.api;

import java.util.ArrayList;

class ArrayListCallbackTask implements Runnable {

    final SongApi owner;
    final SongApi.ListCallback callback;
    final ArrayList items;
    final int start, count;

    ArrayListCallbackTask(SongApi owner, SongApi.ListCallback callback, ArrayList items,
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
