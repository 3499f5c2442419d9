/*
 * Runs an inventory query through IabHelper, then calls flagEndAsync and posts the result and
 * inventory through the Handler to the listener.
 */
package com.fenvovan.billingUtil;

import android.os.Handler;

import java.util.List;

class InventoryRefreshTask implements Runnable
{
    final boolean queryDetails;
    final IabHelper.QueryInventoryFinishedListener listener;
    final IabHelper helper;
    final Handler handler;
    final List moreSkus, moreSubs;

    InventoryRefreshTask(IabHelper iabhelper, boolean flag, List list, List list1, IabHelper.QueryInventoryFinishedListener queryinventoryfinishedlistener, Handler handler1)
    {
        helper = iabhelper;
        queryDetails = flag;
        moreSkus = list;
        moreSubs = list1;
        listener = queryinventoryfinishedlistener;
        handler = handler1;
    }

    public void run()
    {
        // Starts as success. An IabException replaces it with the exception's result and leaves
        // inventory null, so the listener must check the result before it uses the inventory.
        BillingResult billingResult = new BillingResult(0, "Inventory refresh successful.");
        Inventory inventory = null;

        try {
            inventory = helper.queryInventory(queryDetails, moreSkus, moreSubs);
        }
        catch (IabException e)
        {
            billingResult = e.getResult();
        }

        this.helper.flagEndAsync();
        // Nothing is posted if the helper was disposed in the meantime or no listener was given.
        if (!helper.disposed && listener != null)
            handler.post(new InventoryResultTask(this, billingResult, inventory));
    }
}
