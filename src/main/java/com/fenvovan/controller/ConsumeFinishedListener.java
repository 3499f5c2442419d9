/*
 * Relays a finished consumption to the GooglePayController's callback, with a log before and
 * after. When the controller's helper is null it returns right after the first log, so neither the
 * callback nor the end log runs.
 */
package com.fenvovan.controller;

import android.util.Log;

import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.IabHelper;
import com.fenvovan.billingUtil.Purchase;

class ConsumeFinishedListener implements IabHelper.ConsumeFinishedListener {
	final GooglePayController owner;

	ConsumeFinishedListener(GooglePayController owner) {
		this.owner = owner;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, BillingResult result) {
		Log.d("GooglePayController", "Consumption finished. Purchase: " + purchase
				+ ", result: " + result);

		if (owner.helper == null)
			return;

		if (owner.callback != null) {
			// The callback takes the result first and the purchase second, the reverse of this
			// method's parameter order.
			owner.callback.onConsumeFinished(result, purchase);
		}

		Log.d("GooglePayController", "End consumption flow.");
	}
}
