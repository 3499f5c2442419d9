/*
 * Sends a create-order request for one product id and reports the result through OrderCallback via
 * CreateOrderCallback. Call setCallback before createOrder; a reply that arrives with no callback
 * set is only stored in response.
 */
package com.fenvovan.recharge;

import com.http.Response;

import app.task.HttpJsonTask;
import app.task.TaskManager;

import com.fenvovan.net.UrlParams;

public class OrderCreator {

    Response response;
    OrderCallback callback;

    public interface OrderCallback {

        void onResult(int code, String purchaseToken);
    }

    public void createOrder(String productId) {
        UrlParams params = new UrlParams("commodity.createOrder");
        params.put("payPlatform", 1);
        params.put("productId", productId);
        params.put("coinType", "point");
        String requestUrl = params.build(true, false);
        HttpJsonTask task = new HttpJsonTask(4091, requestUrl);
        task.setCallback(new CreateOrderCallback(this));
        TaskManager.getInstance().addTask(task);
    }

    public OrderCreator setCallback(OrderCallback callback) {
        this.callback = callback;
        return this;
    }
}
