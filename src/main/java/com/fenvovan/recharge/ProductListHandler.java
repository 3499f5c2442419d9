/*
 * Receives the product-list reply and hands the parsed pointList entries to the ProductLoader's
 * listener.
 */
package com.fenvovan.recharge;

import app.task.HttpJsonTask;

import com.fenvovan.model.RechargeInfo;

import java.util.ArrayList;

import org.json.JSONObject;

class ProductListHandler implements HttpJsonTask.ResultCallback {

    final ProductLoader loader;

    ProductListHandler(ProductLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(int result, int requestId, JSONObject json) {
        // A null reply notifies no one, while a reply without a data object reaches the listener
        // as null.
        if (null != json) {
            JSONObject data = json.optJSONObject("data");
            ArrayList<RechargeInfo> result1 = null;
            if (null != data) {
                result1 = loader.parseRechargeList("pointList", data);
            }
            if (loader.listener != null) {
                loader.listener.onProductsLoaded(result1);
            }
        }
    }
}
