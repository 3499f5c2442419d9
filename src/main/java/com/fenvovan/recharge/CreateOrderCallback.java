/*
 * Receives the create-order reply, stores it on the OrderCreator, and passes the code and
 * purchaseToken to its callback.
 */
package com.fenvovan.recharge;

import com.http.Response;

import app.task.HttpJsonTask;

import org.json.JSONObject;

class CreateOrderCallback implements HttpJsonTask.ResultCallback {

    final OrderCreator owner;

    CreateOrderCallback(OrderCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int result, int requestId, JSONObject json) {
        owner.response = new Response(json);
        int code;
        String purchaseToken = null;
        if (null != json) {
            // optInt gives 0 when code is missing, and purchaseToken stays null when there is no
            // data object.
            code = json.optInt("code");
            JSONObject data = json.optJSONObject("data");
            if (null != data) {
                purchaseToken = data.optString("purchaseToken");
            }
        } else {
            // A null reply is reported as 217103 with a null token.
            code = 217103;
        }
        if (null != owner.callback) {
            owner.callback.onResult(code, purchaseToken);
        }
    }
}
