/*
 * Runnable that delivers an EvaluateList to a SongApi.ListCallback, skipping the call when no
 * callback is set.
 */
package com.fenvovan.api;

import com.fenvovan.model.EvaluateList;

class EvaluateListCallbackTask implements Runnable {

    final SongApi owner;
    final SongApi.ListCallback callback;
    final EvaluateList evaluateList;
    final int offset;

    EvaluateListCallbackTask(SongApi owner, SongApi.ListCallback callback, EvaluateList evaluateList,
            int offset) {
        this.owner = owner;
        this.callback = callback;
        this.evaluateList = evaluateList;
        this.offset = offset;
    }

    @Override
    public void run() {
        if (callback != null) {
            // The reported number is offset plus 4047; for example, an offset of 10 arrives as
            // 4057.
            callback.onList(evaluateList, offset + 4047);
        }
    }
}
