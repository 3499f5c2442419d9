/*
 * Handles the server's reply for a purchase before the item is consumed locally. A code of 0
 * updates the user balance from data when both totals are present, then asks the controller to
 * consume the item. If consumeItem returns true, the listener is left to that call. Any other
 * outcome, including a null reply or a missing code read as -1024, reports a BillingResult
 * carrying that code to the listener.
 */
package com.fenvovan.controller;

import android.util.Log;

import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.IabHelper;
import com.fenvovan.billingUtil.Purchase;
import com.fenvovan.util.EventPoster;

import org.json.JSONObject;

import app.task.HttpJsonTask;

class ConsumePurchaseCallback implements HttpJsonTask.ResultCallback {
	final GooglePayController owner;

	final Purchase purchase;

	final IabHelper.ConsumeFinishedListener listener;

	ConsumePurchaseCallback(GooglePayController owner, Purchase purchase,
			IabHelper.ConsumeFinishedListener listener) {
		this.owner = owner;
		this.purchase = purchase;
		this.listener = listener;
	}

	@Override public void onResult(int what, int rc, JSONObject json) {
		int resultCode = -1024;
		if (json != null) {
			resultCode = json.optInt("code", -1024);
		}
		if (resultCode == 0) {
			json = json.optJSONObject("data");
			if (json != null) {
				int gold = json.optInt("totalPoint", -1);
				int ruby = json.optInt("totalBean", -1);
				// -1 marks a missing field, so the balance event is posted only when both totals
				// are present.
				if (gold != -1 && ruby != -1) {
					EventPoster.updateUserBalance(ruby, gold);
				}
			}
			if (owner.consumeItem(purchase, listener)) {
				return;
			}
			Log.e("GooglePayController", "consumePurchase error from rc code:" + resultCode);
		}

		if (listener != null) {
			listener.onConsumeFinished(purchase, new BillingResult(resultCode, "network error:"
					+ resultCode));
		}
	}
}
