/*
 * Passes the result of a purchase refresh query to the controller's onPurchasesQueried, together
 * with all purchases in the inventory. Unlike the first inventory query, it does not branch on
 * failure; it returns early only when the helper is null.
 */
package com.fenvovan.controller;

import android.util.Log;

import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.IabHelper;
import com.fenvovan.billingUtil.Inventory;

class RefreshPurchasesListener implements IabHelper.QueryInventoryFinishedListener {
	final GooglePayController owner;

	RefreshPurchasesListener(GooglePayController owner) {
		this.owner = owner;
	}

	@Override public void onInventoryQueried(BillingResult result,
			Inventory inventory) {
		Log.d("GooglePayController", "refreshPurchases:Query inventory finished.");

		if (owner.helper == null)
			return;

		if (owner.callback != null) {
			owner.callback.onPurchasesQueried(result, inventory.getAllPurchases());
		}
		Log.d("GooglePayController", "refreshPurchases:Query inventory end.");
	}
}
