/*
 * Binds to the store, then runs queries, purchases and consumes against the bound service; the
 * connection sets and clears the service, and store() guards every call on the disposed flag and
 * the service. The asynchronous calls share one busy flag: launchPurchaseFlow takes it and keeps
 * it until handleActivityResult matches the saved request code, while the threaded query and
 * consume take it before their worker thread starts. startSetup has to have connected before any
 * call reaches the store, and dispose unbinds and makes every later call fail with error 6.
 */
package com.fenvovan.billingUtil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the store's billing service (version 3 of its interface), which the
 * helper binds to at setup: product details, owned purchases, the purchase flow (the store's buy
 * screen, whose activity result handleActivityResult reads) and consuming. Every call answers what
 * the store answers; only one asynchronous operation runs at a time.
 */
public class IabHelper {
    /**
     * Store response codes used here; -1005 is not sent by the store but set by
     * handleActivityResult when the buy screen returns RESULT_CANCELED.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Every store call here passes interface version 3 and the "inapp" item type.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    private final Context context;
    /**
     * Null before setup, after a failed bind and after dispose, so dispose only unbinds a
     * connection that was actually bound.
     */
    private ServiceConnection connection;
    /**
     * Set when the service connects and cleared on disconnect and dispose; store() reports billing
     * unavailable while it is null.
     */
    private IInAppBillingService service;
    boolean disposed;
    /**
     * Read and written only in the two synchronized flag methods, because worker threads and the
     * main thread both touch it.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * Remember the running purchase flow; the listener is non-null only between a successful
     * launch and the matching activity result.
     */
    private int purchaseRequestCode;
    private OnPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context) {
        // The application context keeps no Activity alive and is the same context for bindService
        // and unbindService.
        this.context = context.getApplicationContext();
    }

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

    /**
     * Thrown by flagStartAsync when another asynchronous operation still holds the busy flag.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Text for a billing response code; codes not listed read as "Unknown".
     */
    public static String getResponseDesc(int code) {
        // For example 7 gives "7:Item Already Owned" and 42 gives "42:Unknown".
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
     * Binds to the store's billing service; the listener hears, on the main thread, whether the
     * store bills in-app items for this app (billing unavailable when the device has no store).
     */
    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The service is stored before the disposed and listener checks, so a helper set
                // up without a listener can still make calls.
                service = IInAppBillingService.Stub.asInterface(binder);
                if (disposed || listener == null) {
                    return;
                }
                try {
                    // A null interface is reported as billing unavailable; otherwise the store's
                    // answer for version 3 in-app billing goes to the listener as is, and only 0
                    // gets the success text.
                    int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onSetupFinished(new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception during setup."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Until the service reconnects, store() throws billing unavailable.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package is needed because Android does not bind services from implicit
        // intents.
        intent.setPackage("com.android.vending");
        // A failed bind clears the connection so that dispose does not unbind it, and it reports
        // unavailable at once.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            if (listener != null) {
                listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Asks the store for a buy intent and starts its purchase screen for requestCode; a store that
     * refuses ends the flow at once with its response and no purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        // Throws before any store call when busy; on success the flag stays set until
        // handleActivityResult releases it.
        flagStartAsync("launchPurchaseFlow");
        BillingResult failure;
        try {
            // store() throws an IabException when the helper is not set up or is disposed, and
            // that lands in the catch below.
            Bundle buy = store().getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buy.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // Saved before the screen starts so that handleActivityResult can tell this flow's
                // result apart from others.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // A store refusal, such as 7 for an item already owned, is passed on with the store's
            // own code.
            failure = new BillingResult(response, "Unable to buy item " + sku);
        } catch (IabException e) {
            failure = e.getResult();
        } catch (RemoteException | IntentSender.SendIntentException e) {
            failure = new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to start the purchase of " + sku);
        }
        // Every failure path releases the listener and the busy flag before reporting, so the
        // listener may start a new operation.
        purchaseListener = null;
        flagEndAsync();
        if (listener != null) {
            listener.onPurchaseFinished(failure, null);
        }
    }

    /**
     * Reads the store's purchase screen result: the purchase on success, -1005 when the user
     * backed out, the store's response otherwise. Returns false for results that are not its.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for another request code, or arriving when no flow is pending, are left to the
        // caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        // The flow is cleared and the flag released before the callback, so the listener can
        // launch another purchase from inside it.
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        // Missing data reads as error 6, and a missing RESPONSE_CODE extra reads as 0.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", 0);
        // A cancel wins whatever the response code, so it always reports -1005.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            // For example RESULT_OK with response 7 skips this branch and reports 7 as a problem
            // purchasing the item.
            try {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"));
                listener.onPurchaseFinished(new BillingResult(response, "Success"), purchase);
            } catch (JSONException | NullPointerException e) {
                listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
            }
        } else {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        }
        return true;
    }

    /**
     * Consumes on a worker thread; the listener is called on the caller's thread.
     */
    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // The Handler is bound to the calling thread's Looper, and it is made before the flag is
        // taken, so a thread without a Looper fails here with the flag still free.
        Handler handler = new Handler();
        flagStartAsync("consume");
        // The single purchase goes to ConsumeTask in a list, together with the helper, the
        // listener and the caller's handler.
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        new Thread(new ConsumeTask(this, purchases, listener, handler, null)).start();
    }

    /**
     * The items the store says are owned and, when querySkuDetails, the details of moreItemSkus.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        // store() runs first so that an unset or disposed helper throws before any query.
        IInAppBillingService store = store();
        String packageName = context.getPackageName();
        Inventory inventory = new Inventory();
        try {
            // A null token asks for the first page; each page's continuation token asks for the
            // next, until the token is null or empty, so two pages mean two getPurchases calls.
            String token = null;
            do {
                Bundle owned = store.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, token);
                // A non-OK page throws with the store's code, and the purchases already read are
                // dropped with the inventory.
                checkResponse(owned, "Error refreshing inventory (querying owned items).");
                for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, json));
                }
                token = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (token != null && !token.isEmpty());
            if (querySkuDetails && moreItemSkus != null) {
                Bundle query = new Bundle();
                // A copy is made because putStringArrayList takes only an ArrayList.
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreItemSkus));
                Bundle details = store.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
                checkResponse(details, "Error refreshing inventory (querying prices of items).");
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inventory.addSkuDetails(new ProductDetails(ITEM_TYPE_INAPP, json));
                }
            }
        } catch (RemoteException e) {
            // Transport and parse failures both become error 6 with their own message.
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    /**
     * Runs the query on a worker thread; the listener is called on the caller's thread.
     */
    public void queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                               QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The handler ties the listener to the caller's thread, as in consumeAsync, and is made
        // before the flag is taken.
        Handler handler = new Handler();
        flagStartAsync("refresh inventory");
        new Thread(new InventoryRefreshTask(this, querySkuDetails, moreItemSkus, moreSubsSkus, listener, handler)).start();
    }

    /**
     * Has the store use up the purchase, so that its item can be bought again.
     */
    public void consume(Purchase purchase) throws IabException {
        // The store check comes before the token check, so a disposed helper reports 6 even for a
        // purchase without a token.
        IInAppBillingService store = store();
        // Purchase reads the token with optString, so a purchase with no purchaseToken has an
        // empty token and fails with 5 here.
        if (purchase.getToken().isEmpty()) {
            throw new IabException(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, "Purchase is missing a token for sku " + purchase.getSku());
        }
        try {
            // This call returns its response code directly rather than in a Bundle.
            int response = store.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while consuming sku " + purchase.getSku());
        }
    }

    /**
     * Synchronized with flagEndAsync so that the check and the set happen as one step when threads
     * race.
     */
    synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    /**
     * Releases the flag even when no operation holds it.
     */
    public synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void dispose() {
        // Set first so that a connection arriving later skips its listener and store() rejects
        // every call.
        disposed = true;
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    /** The bound store, or an IabException when disposed of or not set up. */
    private IInAppBillingService store() throws IabException {
        // Disposal is checked before the service, so a disposed helper reports 6 and not 3.
        if (disposed) {
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "IabHelper was disposed of");
        }
        if (service == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service is not connected");
        }
        return service;
    }

    private static void checkResponse(Bundle answer, String message) throws IabException {
        // A Bundle without RESPONSE_CODE reads as 0 and so passes as OK.
        int response = answer.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, message);
        }
    }
}
