/*
 * Holds the product details and owned purchases from one inventory query, each in a map keyed by
 * product id or sku. Adding an entry whose key is already present replaces the earlier one.
 */
package com.fenvovan.billingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
    Map<String, ProductDetails> skuDetailsMap;
    Map<String, Purchase> purchaseMap;

    Inventory()
    {
        skuDetailsMap = new HashMap();
        purchaseMap = new HashMap();
    }

    /**
     * Scans all purchases and keeps the skus whose item type equals the given type. The order
     * follows the HashMap, so it is not fixed.
     */
    List<String> getSkusOfType(String type)
    {
        List<String> skus = new ArrayList();
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.getItemType().equals(type))
                skus.add( purchase.getSku());
        }
        return skus;
    }

    public Purchase getPurchase(String sku)
    {
        return purchaseMap.get(sku);
    }

    /**
     * Returns a new list on each call, so changing the list doesn't alter the map.
     */
    public List<ProductDetails> getAllSkuDetails() {
        return new ArrayList(skuDetailsMap.values());
    }

    public List<Purchase> getAllPurchases()
    {
        return new ArrayList(purchaseMap.values());
    }

    void addSkuDetails(ProductDetails productdetails)
    {
        skuDetailsMap.put(productdetails.getProductId(), productdetails);
    }


    void addPurchase(Purchase purchase)
    {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
