/*
 * Runnable that delivers a BankList to a SongApi.ListCallback when one is set.
 */
package com.fenvovan.api;

import com.fenvovan.model.BankList;

class BankListCallbackTask implements Runnable {
    final SongApi owner;
    final SongApi.ListCallback callback;
    final BankList bankList;
    final int offset;

    BankListCallbackTask(SongApi owner, SongApi.ListCallback callback, BankList bankList,
            int offset) {
        this.owner = owner;
        this.callback = callback;
        this.bankList = bankList;
        this.offset = offset;
    }

    @Override
    public void run() {
        if (callback != null) {
            // The reported number is offset plus 4047, so an offset of 0 reaches the callback as
            // 4047 and an offset of 3 as 4050.
            callback.onList(bankList, offset + 4047);
        }
    }
}
