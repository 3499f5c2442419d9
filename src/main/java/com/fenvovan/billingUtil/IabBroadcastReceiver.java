package com.fenvovan.billingUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvovan.controller.GooglePayController;

/**
 * Hears the store's PURCHASES_UPDATED broadcast (purchases made outside the app) and has the pay
 * controller query the purchases again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final GooglePayController controller;

    public IabBroadcastReceiver(GooglePayController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (controller != null && ACTION.equals(intent.getAction())) {
            controller.refreshPurchases();
        }
    }
}
