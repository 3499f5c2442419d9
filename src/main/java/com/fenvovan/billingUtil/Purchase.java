package com.fenvovan.billingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item as the store reports it: its item type and the purchase JSON, whose productId is
 * the SKU and whose purchaseToken names it to the store when it is consumed.
 */
public class Purchase {
    private final String itemType;
    private final String json;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        JSONObject object = new JSONObject(json);
        sku = object.optString("productId");
        token = object.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + json;
    }
}
