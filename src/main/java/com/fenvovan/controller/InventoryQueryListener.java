/*
 * Handles the result of the billing inventory query once the helper null check passes. A failed
 * result goes to callback.onQueryFailed. On success, when a callback is set, the inventory is
 * stored on the controller. Its product details are then sorted by ascending price and passed to
 * onSkuListLoaded, and after that all purchases go to onLoadPurchases.
 */
package com.fenvovan.controller;

import android.util.Log;

import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.IabHelper;
import com.fenvovan.billingUtil.Inventory;
import com.fenvovan.billingUtil.ProductDetails;

import java.util.Collections;
import java.util.List;

class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {
	final GooglePayController owner;

	InventoryQueryListener(GooglePayController owner) {
		this.owner = owner;
	}

	@Override
	public void onInventoryQueried(BillingResult result, Inventory inventory) {
		Log.d("GooglePayController", "Query inventory finished.");

		if (owner.helper == null)
			return;

		// Is it a failure?
		if (result.isFailure()) {
			Log.e("GooglePayController", "Failed to query inventory: " + result);
			if (owner.callback != null) {
				owner.callback.onQueryFailed(result);
			}
			return;
		}

		if (owner.callback != null) {
			// The inventory is stored only when a callback is set.
			owner.inventory = inventory;
			List<ProductDetails> items = inventory.getAllSkuDetails();
			Collections.sort(items, new PurchaseTimeComparator(this));
			owner.callback.onSkuListLoaded(items);
			owner.callback.onLoadPurchases(inventory.getAllPurchases());
		}
		Log.d("GooglePayController", "Query inventory was successful.");
	}
}
