/*
 * Builds store products from hand-written JSON in USD and checks the formatted price. A whole
 * amount (2,000,000 micros) drops its decimals, while 1,990,000 micros keeps the store's own text.
 */
package com.fenvovan.billingUtil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Recharge (J: buy coins): store products are shown with their currency and price.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    /**
     * Only the id, the micros and the price text vary; the micros are written as a bare JSON
     * number.
     */
    private static ProductDetails product(String id, long micros, String price) throws Exception {
        return new ProductDetails("inapp", "{\"productId\":\"" + id + "\",\"price\":\"" + price
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\"}");
    }

    @Test
    public void wholePricesDropTheDecimalsAndOthersKeepTheStoreText() throws Exception {
        assertEquals("USD$ 2", product("coins_100", 2000000L, "$2.00").getFormattedPrice());
        assertEquals("USD$ 1.99", product("coins_50", 1990000L, "$1.99").getFormattedPrice());
    }
}
