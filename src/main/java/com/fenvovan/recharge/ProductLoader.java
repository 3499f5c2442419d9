/*
 * Requests the product list and, through ProductListHandler, parses its pointList into
 * RechargeInfo objects for a ProductsLoadListener. load only queues the request; the listener set
 * by setListener is read when the reply arrives, so it can be set before or after load.
 */
package com.fenvovan.recharge;

import app.task.HttpJsonTask;
import app.task.TaskManager;

import com.fenvovan.model.RechargeInfo;
import com.fenvovan.net.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品信息加载类
 */
public class ProductLoader {

    ProductsLoadListener listener;

    public void load() {
        UrlParams params = new UrlParams("commodity._getProductList");
        params.put("payPlatform", 1);
        params.put("type", 3);
        String requestUrl = params.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4090, requestUrl);
        task.setCallback(new ProductListHandler(this));
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Returns null when the key is missing; otherwise a list that skips non-object entries, so an
     * array of five holding one string yields four items.
     */
    final ArrayList<RechargeInfo> parseRechargeList(String key, JSONObject data) {
        ArrayList<RechargeInfo> result = null;
        JSONArray array = data.optJSONArray(key);
        if (null != array) {
            result = new ArrayList<RechargeInfo>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (null != object) {
                    result.add(new RechargeInfo(object));
                }
            }
        }
        return result;
    }

    public ProductLoader setListener(ProductsLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ProductsLoadListener {

        void onProductsLoaded(List<RechargeInfo> dataList);
    }
}
