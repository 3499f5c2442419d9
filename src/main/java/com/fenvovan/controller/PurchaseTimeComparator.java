/*
 * Orders product details by ascending price in micros and returns only the sign of the difference;
 * for example, 990000 against 1990000 gives -1.
 */
package com.fenvovan.controller;

import com.fenvovan.billingUtil.ProductDetails;

import java.util.Comparator;

class PurchaseTimeComparator implements Comparator<ProductDetails> {
	final InventoryQueryListener owner;

	PurchaseTimeComparator(InventoryQueryListener owner) {
		this.owner = owner;
	}

	@Override public int compare(ProductDetails a, ProductDetails b) {
		long delta = a.getPriceAmountMicros() - b.getPriceAmountMicros();
		if (delta > 0)
			return 1;
		if (delta < 0)
			return -1;
		return 0;
	}
}
