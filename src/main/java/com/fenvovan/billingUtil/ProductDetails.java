/*
 * Parses one product's JSON into fields and derives a short price text. JSON keys that are missing
 * read as empty strings or 0. An optional RechargeInfo can be attached after parsing through its
 * setter.
 */
package com.fenvovan.billingUtil;

import com.fenvovan.model.RechargeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {
    private final String currencyCode;
    private final String description;
    private final String itemType;
    private final String json;
    private final String price;
    private final long priceMicros;
    private final String priceText;
    private final String productId;
    private final String title;
    private final String type;

    private RechargeInfo rechargeInfo;


    public ProductDetails(String type, String json) throws JSONException {
        this.itemType = type;
        this.json = json;
        JSONObject object = new JSONObject(this.json);
        productId = object.optString("productId");
        this.type = object.optString("type");
        title = object.optString("title");
        price = object.optString("price");
        priceMicros = object.optLong("price_amount_micros");
        // Whole amounts come from the micros, so 3000000 gives "3". Otherwise the price string is
        // used without its first character. A missing price_amount_micros reads as 0, which gives
        // "0".
        if (0 == priceMicros % 1000000) {
            priceText = String.valueOf(priceMicros / 1000000);
        } else {
            priceText = price.substring(1);
        }
        currencyCode = object.optString("price_currency_code");
        description = object.optString("description");
    }

    public String getDescription() {
        return this.description;
    }

    public RechargeInfo getRechargeInfo() {
        return this.rechargeInfo;
    }

    public long getPriceAmountMicros() {
        return this.priceMicros;
    }

    /**
     * Joins the currency code, "$ " and the price text. For example, code X with 3000000 micros
     * gives "X$ 3".
     */
    public String getFormattedPrice() {
        return this.currencyCode + "$ " + this.priceText;
    }

    public String getProductId() {
        return this.productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + this.json;
    }

    public void setRechargeInfo(RechargeInfo rechargeInfo) {
        this.rechargeInfo = rechargeInfo;
    }
}
