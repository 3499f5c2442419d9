/*
 * Runnable that delivers an ArrayList to a SongApi.ListCallback and reports pageInfo.start plus
 * pageInfo.count, so start 40 and count 20 give 60. pageInfo must be non-null whenever a callback
 * is set.
 */
package com.fenvovan.api;

import com.fenvovan.model.ListParams;

import java.util.ArrayList;

class SongListCallbackTask implements Runnable {

    final SongApi owner;
    final SongApi.ListCallback callback;
    final ArrayList items;
    final ListParams pageInfo;

    SongListCallbackTask(SongApi owner, SongApi.ListCallback callback, ArrayList items,
            ListParams pageInfo) {
        this.owner = owner;
        this.callback = callback;
        this.items = items;
        this.pageInfo = pageInfo;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onList(items, pageInfo.start + pageInfo.count);
        }
    }
}
