/*
 * Runnable that signals a SongApi.ListCallback with a null list and the given code, skipping the
 * call when no callback is set.
 */
package com.fenvovan.api;

class NullCallbackTask implements Runnable {
    final SongApi owner;
    final SongApi.ListCallback callback;
    final int code;

    NullCallbackTask(SongApi owner, SongApi.ListCallback callback, int code) {
        this.owner = owner;
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onList(null, code);
        }
    }
}
