/*
 * Single callback that starts a recharge for the chosen ProductDetails.
 */
package com.fenvovan.recharge;

import com.fenvovan.billingUtil.ProductDetails;

public interface PurchaseListener {

    void startRecharge(ProductDetails details);
}
