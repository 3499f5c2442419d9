/*
 * Forwards a finished purchase flow to the GooglePayController's callback, with a log on each
 * side. A null helper returns after the first log, and a null callback just skips the forwarding.
 */
package com.fenvovan.controller;

import android.util.Log;

import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.IabHelper;
import com.fenvovan.billingUtil.Purchase;

class PurchaseFinishedListener implements IabHelper.OnPurchaseFinishedListener {
	final GooglePayController owner;

	PurchaseFinishedListener(GooglePayController owner) {
		this.owner = owner;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		Log.d("GooglePayController", "Purchase finished: " + result + ", purchase: "
				+ purchase);

		if (owner.helper == null)
			return;

		if (owner.callback != null) {
			owner.callback.onPurchaseFinished(result, purchase);
		}

		Log.d("GooglePayController", "End Purchase flow.");
	}
}
