/*
 * Consumes a list of purchases one after another through IabHelper, collecting one BillingResult
 * per purchase in the same order. It then calls the helper's flagEndAsync and posts the results
 * through the given Handler to whichever listener, single or multi, is set.
 */
package com.fenvovan.billingUtil;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeTask implements Runnable {
    final IabHelper.ConsumeMultiFinishedListener consumeMultiListener;
    final IabHelper.ConsumeFinishedListener consumeListener;
    final Handler handler;
    final IabHelper helper;
    final List skus;

    ConsumeTask( IabHelper helper, List skus, IabHelper.ConsumeFinishedListener listener, Handler handler, IabHelper.ConsumeMultiFinishedListener consumeMultiListener) {
        this.helper = helper;
        this.skus = skus;
        this.consumeListener = listener;
        this.handler = handler;
        this.consumeMultiListener = consumeMultiListener;
    }

    public void run() {
        List list = new ArrayList();

        // A failed consume doesn't stop the loop. The exception's result takes that purchase's
        // slot, so the results stay aligned with skus.
        for (Purchase purchase : (List<Purchase>) skus) {
            try {
                helper.consume(purchase);
                list.add(new BillingResult(0, "Successful consume of sku " + purchase.getSku()));
            } catch (IabException e1) {
                list.add(e1.getResult());
            }
        }

        // Reached on every path through the loop, and before any listener is posted.
        helper.flagEndAsync();

        // Nothing is posted once the helper is disposed. If both listeners are set, both get the
        // same result list.
        if (!helper.disposed && consumeListener != null) {
            handler.post(new ConsumeFinishedTask(this, list));
        }

        if (!helper.disposed && consumeMultiListener != null) {
            handler.post(new ConsumeMultiFinishedTask(this, list));
        }
    }
}
