package com.fenvovan.api;

/**
 * Calls onError with 0 and null, not onList. callback must not be null.
 */
class ZeroCallbackTask implements Runnable {
    final SongApi owner;
    final SongApi.ListCallback callback;

    ZeroCallbackTask(SongApi owner, SongApi.ListCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onError(0, null);
    }
}
