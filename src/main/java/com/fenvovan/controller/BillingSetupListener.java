/*
 * Handles the end of in-app billing setup for a GooglePayController by reading and writing the
 * controller's fields directly. On failure it passes the result to the controller's callback, if
 * one is set. On success, with a live helper, it registers a receiver for purchase-update
 * broadcasts and starts an inventory query whose answer goes to the controller's queryListener.
 */
package com.fenvovan.controller;

import android.content.IntentFilter;
import android.util.Log;

import com.fenvovan.AppApplication;
import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.IabBroadcastReceiver;
import com.fenvovan.billingUtil.IabHelper;

class BillingSetupListener implements IabHelper.SetupFinishedListener {
    final GooglePayController controller;

    BillingSetupListener(GooglePayController controller) {
        this.controller = controller;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d("GooglePayController", "Setup finished.");
        if (!result.isSuccess()) {
            Log.e("GooglePayController", "Problem setting up in-app billing: " + result);
            if (this.controller.callback != null) {
                this.controller.callback.onInventoryFailed(result);
            }
            return;
        }

        // A null helper ends the method silently, so no receiver is registered and no query is
        // started.
        if (this.controller.helper == null) {
            return;
        }

        this.controller.broadcastReceiver = new IabBroadcastReceiver(this.controller);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        AppApplication.getInstance().registerReceiver(this.controller.broadcastReceiver, filter);

        Log.d("GooglePayController", "Setup successful. Querying inventory.");
        try {
            // Extra SKUs are requested only for a non-null, non-empty list; for example, two ids
            // give true, while null or an empty list gives false.
            boolean moreItemSKUs = this.controller.skuList != null && this.controller.skuList.size() > 0;
            this.controller.helper.queryInventory(moreItemSKUs, this.controller.skuList, null, this.controller.queryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e("GooglePayController", "Error querying inventory. Another async operation in progress.");
        }
    }
}
