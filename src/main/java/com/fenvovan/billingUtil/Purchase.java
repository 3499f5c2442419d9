package com.fenvovan.billingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item as the store reports it: its item type and the purchase JSON, whose productId is
 * the SKU.
 */
public class Purchase {
    private final String itemType;
    private final String json;
    private final String sku;

    public Purchase(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        sku = new JSONObject(json).optString("productId");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + json;
    }
}
