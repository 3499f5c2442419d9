package com.fenvovan.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenvovan.AppApplication;
import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.IabBroadcastReceiver;
import com.fenvovan.billingUtil.IabHelper;
import com.fenvovan.billingUtil.Inventory;
import com.fenvovan.billingUtil.ProductDetails;
import com.fenvovan.billingUtil.Purchase;
import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

import app.task.HttpJsonTask;
import app.task.TaskManager;

/**
 * Google Play billing for the recharge screen, through IabHelper: sets up billing and loads the
 * product details, launches a purchase and, once the server has credited a purchase, consumes it.
 * Every purchase is checked by the server before it is consumed.
 */
public class GooglePayController {
    static final String TAG = "GooglePayController";
    static final int PURCHASE_REQUEST_CODE = 10001;

    final BillingListener callback;
    IabHelper helper;
    ArrayList<String> skuList;
    IabBroadcastReceiver broadcastReceiver;
    Inventory inventory;
    final IabHelper.QueryInventoryFinishedListener queryListener = new InventoryQueryListener(this);

    public interface BillingListener {
        void onLoadPurchases(List<Purchase> dataList);

        void onInventoryFailed(BillingResult result);

        void onConsumeFinished(BillingResult result, Purchase purchase);

        void onQueryFailed(BillingResult result);

        void onSkuListLoaded(List<ProductDetails> dataList);

        void onPurchasesQueried(BillingResult result, List<Purchase> dataList);

        void onPurchaseFinished(BillingResult result, Purchase purchase);

        void onConsumeMultiFinished(List<BillingResult> results, List<Purchase> purchases);
    }

    public GooglePayController(BillingListener callback) {
        this.callback = callback;
    }

    /**
     * Sets billing up; BillingSetupListener then queries the inventory with these SKUs.
     */
    public void startSetup(ArrayList<String> skus) {
        skuList = skus;
        helper = new IabHelper(AppApplication.getInstance());
        helper.startSetup(new BillingSetupListener(this));
    }

    /**
     * Starts the store's purchase flow for the product, with the server's order token as payload.
     * Returns false when billing is not set up or another operation is running.
     */
    public boolean launchPurchaseFlow(Activity activity, ProductDetails details, String payload) {
        if (helper == null) {
            return false;
        }
        try {
            helper.launchPurchaseFlow(activity, details.getProductId(), PURCHASE_REQUEST_CODE,
                    new PurchaseFinishedListener(this), payload);
            return true;
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
            return false;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null && !helper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult not handled by IabHelper.");
        }
    }

    /**
     * Queries the owned purchases again; RefreshPurchasesListener reports them. Returns whether
     * the query started.
     */
    public boolean refreshPurchases() {
        if (helper == null) {
            return false;
        }
        try {
            helper.queryInventory(false, null, null, new RefreshPurchasesListener(this));
            return true;
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
            return false;
        }
    }

    public Purchase getInventoryItem(String sku) {
        return inventory == null ? null : inventory.getPurchase(sku);
    }

    /**
     * Has the server check and credit one purchase, then consumes it; the result reaches
     * onConsumeFinished.
     */
    public void consumePurchase(Purchase purchase) {
        verifyPurchase(purchase, new ConsumeFinishedListener(this));
    }

    /**
     * Checks and consumes the purchases one after another; the results reach
     * onConsumeMultiFinished.
     */
    public void consumePurchases(List<Purchase> purchases) {
        processPurchases(purchases, new ArrayList<BillingResult>(), 0);
    }

    /**
     * Handles the purchase at index, or reports all results once every purchase is done.
     */
    void processPurchases(List<Purchase> purchases, List<BillingResult> results, int index) {
        if (index < purchases.size()) {
            verifyPurchase(purchases.get(index), new ConsumeAllCallback(this, index, results, purchases));
        } else if (callback != null) {
            callback.onConsumeMultiFinished(results, purchases);
        }
    }

    private void verifyPurchase(Purchase purchase, IabHelper.ConsumeFinishedListener listener) {
        UrlParams params = new UrlParams("commodity.verifyOrder");
        params.put("payPlatform", 1);
        params.put("productId", purchase.getSku());
        params.put("purchaseData", purchase.toString());
        HttpJsonTask task = new HttpJsonTask(4092, params.build(true, false));
        task.setCallback(new ConsumePurchaseCallback(this, purchase, listener));
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Consumes a purchase the server has credited. Returns false when billing is gone or busy.
     */
    boolean consumeItem(Purchase purchase, IabHelper.ConsumeFinishedListener listener) {
        if (helper == null) {
            return false;
        }
        try {
            helper.consumeAsync(purchase, listener);
            return true;
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error consuming. Another async operation in progress.");
            return false;
        }
    }

    public void destroy() {
        if (broadcastReceiver != null) {
            AppApplication.getInstance().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }
}
