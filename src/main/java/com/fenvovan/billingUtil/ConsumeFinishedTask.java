/*
 * Delivers the outcome of a single-purchase consume to the caller's listener, passing the first
 * purchase and its result.
 */
package com.fenvovan.billingUtil;

import java.util.List;

class ConsumeFinishedTask implements Runnable {
    final ConsumeTask task;
    final List purchases;

    ConsumeFinishedTask(ConsumeTask consumetask, List list) {
        task = consumetask;
        purchases = list;
    }

    public void run()
    {
        ConsumeTask task1 = task;
            // Needs at least one purchase and one result. Any entries after the first are ignored.
            task1.consumeListener.onConsumeFinished((Purchase)task1.skus.get(0), (BillingResult)purchases.get(0));
    }
}
