/*
 * Step callback for consuming purchases one after another. Each finished consumption appends its
 * BillingResult to the shared purchases list and calls processPurchases again with the stage value
 * carried in this callback plus one.
 */
package com.fenvovan.controller;

import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.IabHelper;
import com.fenvovan.billingUtil.Purchase;

import java.util.List;

class ConsumeAllCallback extends IabHelper.ValueCallback<Integer, Integer> {
	final GooglePayController owner;

	final List purchases;

	final List skus;

	ConsumeAllCallback(GooglePayController owner, Integer value, List purchases, List skus) {
		super(value);
		this.owner = owner;
		this.purchases = purchases;
		this.skus = skus;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, BillingResult result) {
		int stage = getValue().intValue();
		purchases.add(result);
		owner.processPurchases(skus, purchases, stage + 1);
	}
}
