/*
 * Hands the whole purchase list and the matching result list, aligned index by index, to the
 * multi-consume listener.
 */
package com.fenvovan.billingUtil;

import java.util.List;

class ConsumeMultiFinishedTask implements Runnable {
    final ConsumeTask task;
    final List purchases;

    ConsumeMultiFinishedTask(ConsumeTask consumetask, List list) {
        task = consumetask;
        purchases = list;
    }

    public void run() {
        task.consumeMultiListener.onConsumeMultiFinished(task.skus, purchases);
    }
}
