package com.fenvovan.billingUtil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Recharge (J: buy coins): store products are shown with their currency and price, and the
 * inventory keeps one entry per product id and per purchased SKU.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    private static ProductDetails product(String id, long micros, String price) throws Exception {
        return new ProductDetails("inapp", "{\"productId\":\"" + id + "\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\"}");
    }

    @Test
    public void wholePricesDropTheDecimalsAndOthersKeepTheStoreText() throws Exception {
        assertEquals("USD$ 2", product("coins_100", 2000000L, "$2.00").getFormattedPrice());
        assertEquals("USD$ 1.99", product("coins_50", 1990000L, "$1.99").getFormattedPrice());
    }

    @Test
    public void inventoryKeepsTheLastDetailsAndPurchasePerId() throws Exception {
        Inventory inventory = new Inventory();
        inventory.addSkuDetails(product("coins_100", 2000000L, "$2.00"));
        inventory.addSkuDetails(product("coins_100", 3000000L, "$3.00"));
        inventory.addPurchase(new Purchase("inapp", "{\"productId\":\"coins_100\"}"));
        inventory.addPurchase(new Purchase("subs", "{\"productId\":\"vip\"}"));

        List<ProductDetails> details = inventory.getAllSkuDetails();
        assertEquals(1, details.size());
        assertEquals(3000000L, details.get(0).getPriceAmountMicros());
        assertEquals("coins_100", inventory.getPurchase("coins_100").getSku());
        assertEquals(1, inventory.getSkusOfType("inapp").size());
        assertEquals("vip", inventory.getSkusOfType("subs").get(0));
    }
}
