/*
 * Drives the recharge flow for one Activity by chaining ProductLoader, OrderCreator and
 * GooglePayController through its callbacks. Loading goes from loadProducts to onProductsLoaded,
 * startSetup, and then onSkuListLoaded, which joins store details with server products for the
 * ProductListListener. Buying goes from startRecharge to createOrder, onResult and
 * launchPurchaseFlow, then to onPurchaseFinished and a consume whose result reaches the
 * RechargeListener. currentProduct and a single loading dialog are shared across these steps. A
 * successful consume rebuilds the billing controller and reloads products.
 */
package com.fenvovan.recharge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.billingUtil.BillingResult;
import com.fenvovan.billingUtil.ProductDetails;
import com.fenvovan.billingUtil.Purchase;
import com.fenvovan.controller.GooglePayController;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.model.RechargeInfo;
import com.fenvovan.util.DialogUtils;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值帮助类
 */
public class RechargeHelper
        implements PurchaseListener, ProductLoader.ProductsLoadListener, OrderCreator.OrderCallback,
        GooglePayController.BillingListener {

    private static final String TAG = "RechargeHelper";

    /**
     * Used to launch the purchase flow and to read error strings.
     */
    private Activity activity;
    /**
     * Server products from the last load; onSkuListLoaded matches store details against them by
     * id.
     */
    private List<RechargeInfo> products;
    /**
     * Product of the recharge in progress, passed back in every result and cancel callback.
     */
    private ProductDetails currentProduct;
    /**
     * At most one dialog at a time; null means none is showing.
     */
    private AlertLoadingDialog loadingDialog = null;

    private ProductLoader productLoader;
    private OrderCreator orderCreator;
    private GooglePayController googlePayController;

    private RechargeListener rechargeListener;
    private ProductListListener productsListener;

    public RechargeHelper(Activity activity) {
        this.activity = activity;

        productLoader = new ProductLoader();
        productLoader.setListener(this);

        orderCreator = new OrderCreator();
        orderCreator.setCallback(this);

        googlePayController = new GooglePayController(this);
    }

    /**
     * Shows the dialog, destroys the current billing controller, builds a fresh one, and reloads
     * products, which feeds onProductsLoaded again.
     */
    private void restart() {
        showLoading();
        release();
        googlePayController = new GooglePayController(this);
        loadProducts();
    }

    private void showLoading() {
        // Repeated calls reuse the existing dialog instead of opening another.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.showLoadingWithActivity("", null);
        }
    }

    @Override
    public void startRecharge(ProductDetails details) {
        showLoading();
        // Stored before the order request so that onResult can launch the purchase for this
        // product.
        currentProduct = details;
        AppLog.debug(TAG, "recharge:" + details);
        orderCreator.createOrder(currentProduct.getProductId());
    }

    public void loadProducts() {
        productLoader.load();
    }

    @Override
    public void onProductsLoaded(List<RechargeInfo> dataList) {
        // Replies that arrive after release, when the controller is null, are ignored.
        if (googlePayController != null) {
            products = dataList;
            ArrayList<String> goodslist = new ArrayList<String>();
            if (null != products && products.size() > 0) {
                for (RechargeInfo rechargeInfo : products) {
                    goodslist.add(rechargeInfo.getId());
                }
            }
            // An empty or null product list skips billing setup and reports null to the products
            // listener straight away.
            if (goodslist.size() > 0) {
                googlePayController.startSetup(goodslist);
            } else if (null != productsListener) {
                productsListener.onProductListLoaded(null);
            }
        }
    }

    @Override
    public void onLoadPurchases(List<Purchase> dataList) {
        AppLog.debug(TAG, "onLoadPurchases，purchaseList:" + dataList);
        // Any purchases handed over here are consumed.
        if (dataList != null && dataList.size() > 0) {
            googlePayController.consumePurchases(dataList);
        }
    }


    @Override
    public void onResult(int result, String purchaseToken) {
        // The dialog shown by startRecharge closes whatever the order result.
        dismissLoading();
        boolean isSucc = false;
        try {
            // The purchase flow launches only for code 0 with a non-empty token and a chosen
            // product. Any other case, or an exception from the launch, leaves isSucc false.
            if (result == 0) {
                if (!TextUtils.isEmpty(purchaseToken) && null != currentProduct) {
                    isSucc = googlePayController.launchPurchaseFlow(activity, currentProduct,
                            purchaseToken);
                    AppLog.debug(TAG, "mGooglePayController.launchPurchaseFlow result: " + isSucc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Success records in AppSettings that the store flow was launched; failure reports
            // google_pay_create_order_fail to the recharge listener.
            if (isSucc) {
                AppSettings.getInstance().setHaveLancheGooglePlay(true);
            } else {
                if (null != rechargeListener) {
                    rechargeListener
                            .onRechargeResult(false, activity.getString(R.string.google_pay_create_order_fail),
                                    currentProduct);
                }
            }
        }
    }

    @Override
    public void onInventoryFailed(BillingResult result) {
        // Inventory failures are only logged.
        AppLog.debug(TAG, "onGotInventoryFailed， IabResult：" + result.toString());
    }

    @Override
    public void onConsumeFinished(BillingResult result, Purchase purchase) {
        dismissLoading();
        AppLog.debugf(TAG, "onConsumeFinished:%s,%s", purchase.toString(), result.toString());
        // A single consume result is passed on, with its message, as the recharge outcome.
        notifyResult(result.isSuccess(), result.getMessage());
    }

    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismissAllowingStateLoss();
            // Clearing the field lets the next showLoading open a new dialog.
            loadingDialog = null;
        }
    }

    // 支付时在activity的onActivityResult中需要处理回调
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        googlePayController.handleActivityResult(requestCode, resultCode, data);
    }

    public void setProductsListener(ProductListListener productsListener) {
        this.productsListener = productsListener;
    }

    public interface ProductListListener {

        void onProductListLoaded(List<ProductDetails> products);
    }

    @Override
    public void onQueryFailed(BillingResult result) {
        // A failed store query reports null products.
        if (null != productsListener) {
            productsListener.onProductListLoaded(null);
        }
    }

    @Override
    public void onSkuListLoaded(List<ProductDetails> dataList) {

        // A store entry is kept only if a server product has the same id, and that RechargeInfo is
        // attached to it. Unmatched entries are dropped, so three details with two known ids give
        // a list of two.
        if (null != dataList && dataList.size() > 0) {
            ArrayList<ProductDetails> list = new ArrayList<ProductDetails>();
            for (ProductDetails details : dataList) {
                String productId = details.getProductId();
                for (RechargeInfo rechargeInfo : products) {
                    if (productId.equals(rechargeInfo.getId())) {
                        // 设置数据
                        details.setRechargeInfo(rechargeInfo);
                        list.add(details);
                        break;
                    }
                }
            }
            if (null != productsListener) {
                productsListener.onProductListLoaded(list);
            }
            dismissLoading();
        } else {
            // Null or empty store details reach the products listener as null.
            AppLog.debug(TAG, "onLoadSkuList: null == dataList || dataList.size() <= 0");
            if (null != productsListener) {
                productsListener.onProductListLoaded(null);
            }
        }
    }

    public interface RechargeListener {

        /**
         * 充值回调
         *
         * @param isSuccess 是否成功
         * @param message 错误信息
         * @param details 商品信息
         */
        void onRechargeResult(boolean isSuccess, String message, ProductDetails details);

        /**
         * 充值回调
         *
         * @param message 错误信息
         * @param details 商品信息
         */
        void onRechargeCanceled(String message, ProductDetails details);
    }

    @Override
    public void onPurchasesQueried(BillingResult result, List<Purchase> dataList) {
        // Queried purchases are consumed only when the query succeeded and found at least one.
        if (result.isSuccess() && dataList.size() > 0) {
            googlePayController.consumePurchases(dataList);
        }
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        int response = result.getResponse();
        // -1005 与 1 按用户取消处理
        if (response == 1 || response == -1005) {
            AppLog.debug(TAG, "BILLING_RESPONSE_RESULT_USER_CANCELED");
            if (null != rechargeListener) {
                rechargeListener.onRechargeCanceled(null, currentProduct);
            }
        } else if (response == 7 || response == 0) {
            // Responses 7 and 0 lead to consumption. When no purchase object came back, the
            // controller's inventory entry for currentProduct is tried.
            if (null == purchase && currentProduct != null) {
                purchase = googlePayController.getInventoryItem(currentProduct.getProductId());
            }
            if (null != purchase) {
                showLoading();
                googlePayController.consumePurchase(purchase);
            } else {
                // If no purchase can be found, a refresh is requested, and the dialog shows only
                // when the controller accepts that request.
                if (googlePayController.refreshPurchases()) {
                    showLoading();
                    AppLog.debug(TAG, "mGooglePayController.refreshPurchases");
                }
            }
        } else {
            // Every other response code is reported as a failure with the billing message.
            AppLog.debug(TAG, "err:" + result.getResponse());
            if (null != rechargeListener) {
                rechargeListener.onRechargeResult(false, result.getMessage(), currentProduct);
            }
        }
    }

    @Override
    public void onConsumeMultiFinished(List<BillingResult> results, List<Purchase> purchases) {
        AppLog.debugf(TAG, "OnConsumeMultiFinished:%s,%s", purchases, results.toString());
        dismissLoading();
        // Becomes true if any consume result succeeded; with no purchases it stays false, whatever
        // the results hold.
        boolean succ = false;
        if (null != purchases && purchases.size() > 0) {
            for (BillingResult result : results) {
                if (result.isSuccess()) {
                    AppLog.debugf(TAG, "OnConsumeMultiFinished:%s,%s", purchases.toString(), result.toString());
                    succ = true;
                }
            }
        }
        notifyResult(succ, null);
    }

    private void notifyResult(boolean isSuccess, String msg) {
        if (null != rechargeListener) {
            // Success rebuilds billing and reloads products before telling the listener. Without a
            // listener, neither the restart nor any callback happens.
            if (isSuccess) {
                restart();
                rechargeListener.onRechargeResult(true, msg, currentProduct);
            } else {
                rechargeListener.onRechargeResult(false, msg, currentProduct);
            }
        }
    }

    /**
     * Destroys and nulls the billing controller, which makes later onProductsLoaded calls do
     * nothing. restart calls this before creating a new controller.
     */
    public void release() {
        //需要清理资源
        if (null != googlePayController) {
            googlePayController.destroy();
            googlePayController = null;
        }
    }

    public void setRechargeListener(RechargeListener rechargeListener) {
        this.rechargeListener = rechargeListener;
    }
}
