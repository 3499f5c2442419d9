package com.fenvovan.billingUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing helper: there is no store on this build, so it answers unpaid.
 * Setup succeeds, an inventory query succeeds with nothing owned and no product details, a
 * purchase flow ends at once with "billing unavailable" and no purchase, and consuming any
 * purchase fails with "item not owned". Only one asynchronous operation runs at a time.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public interface ConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    /**
     * A consume listener that carries one value from where it was created to its callback.
     */
    public abstract static class ValueCallback<T, R> implements ConsumeFinishedListener {
        private final T value;

        public ValueCallback(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Text for a billing response code; codes not listed read as "Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0:
                return "0:OK";
            case 1:
                return "1:User Canceled";
            case 2:
                return "2:Service Unavailable";
            case 3:
                return "3:Billing Unavailable";
            case 4:
                return "4:Item unavailable";
            case 5:
                return "5:Developer Error";
            case 6:
                return "6:Error";
            case 7:
                return "7:Item Already Owned";
            case 8:
                return "8:Item not owned";
            case -1005:
                return "-1005:User cancelled";
            default:
                return code + ":Unknown";
        }
    }

    /**
     * Reports success on the caller's thread, after the current message.
     */
    public void startSetup(final SetupFinishedListener listener) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null) {
                    listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    /**
     * No store: the flow ends at once, unpaid, with no purchase and no activity started.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        flagEndAsync();
        if (listener != null) {
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Unable to buy item " + sku), null);
        }
    }

    /**
     * No purchase activity is ever started here, so no result is this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Consumes on a worker thread; the listener is called on the caller's thread.
     */
    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        Handler handler = new Handler();
        flagStartAsync("consume");
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        new Thread(new ConsumeTask(this, purchases, listener, handler, null)).start();
    }

    /**
     * Nothing is owned and no product is for sale, whatever SKUs are asked for.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        checkNotDisposed();
        return new Inventory();
    }

    /**
     * Runs the query on a worker thread; the listener is called on the caller's thread.
     */
    public void queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                               QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Handler handler = new Handler();
        flagStartAsync("refresh inventory");
        new Thread(new InventoryRefreshTask(this, querySkuDetails, moreItemSkus, moreSubsSkus, listener, handler)).start();
    }

    /**
     * Always fails: nothing was bought, so nothing can be consumed.
     */
    public void consume(Purchase purchase) throws IabException {
        checkNotDisposed();
        throw new IabException(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
    }

    synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void dispose() {
        disposed = true;
    }

    private void checkNotDisposed() throws IabException {
        if (disposed) {
            throw new IabException(6, "IabHelper was disposed of");
        }
    }
}
