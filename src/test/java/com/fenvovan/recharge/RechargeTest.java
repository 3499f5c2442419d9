/*
 * Drives a recharge from the wallet page to the product list through a billing store that cannot
 * complete a purchase, then checks the server and the screen. The store is filled from the
 * server's rechargeProducts rows before login, so the product titles the recharge page shows come
 * from those rows. Clicking the first product must leave exactly one unpaid order for user 1001.
 * That user's point count must be unchanged, both on the server and in the page's second text.
 * startServer runs JobRun.server() once for the class, before the test reads
 * server.Main.current().
 */
package com.fenvovan.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.android.vending.billing.BillingStore;
import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.MyWalletActivity;
import com.fenvovan.activity.RechargeActivity;
import com.fenvovan.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

/** J56: Recharge lists the store's products; a purchase ends unpaid and the balance stays as it was. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void aPurchaseEndsUnpaidAndTheBalanceStays() throws Exception {
        // The phone's store, with the products the developer entered for the app's SKUs.
        BillingStore store = new BillingStore();
        // Each rechargeProducts row becomes one in-app product in the JSON form the store takes.
        // The micros price moves the decimal point six places, so an amount of 0.99 gives 990000.
        // The title built from coins is the text the later wait for "700 diamonds" looks for.
        for (server.Row product : server.Main.current().store.table("rechargeProducts").all()) {
            store.addProduct(new JSONObject().put("productId", product.getString("id")).put("type", "inapp")
                    .put("price", "$" + product.getString("amount")).put("price_currency_code", product.getString("currency"))
                    .put("price_amount_micros", new BigDecimal(product.getString("amount")).movePointRight(6).longValue())
                    .put("title", product.getString("coins") + " diamonds")
                    .put("description", product.getString("coins") + " diamonds").toString());
        }
        // Binding the billing intent with the store package now connects to the BillingStore
        // object, which is handed back as the service binder. It is set before login, so it is in
        // place whenever the recharge page binds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        server.Row alice = server.Users.get(server.Main.current().store, 1001);
        // diamonds keeps user 1001's balance from before the purchase, and both final balance
        // checks compare against it.
        long diamonds = alice.getLong("point");

        MainActivity main = JobRun.loginAs(1001);
        MyWalletActivity wallet = JobRun.fromTab(main, R.id.radio_person, R.id.me_wallet_layout);
        wallet.findViewById(R.id.action_right).performClick();
        WebViewActivity payPage = JobRun.next(wallet);
        WebView web = payPage.findViewById(R.id.webView);
        ((WebViewActivity.JsBridge) shadowOf(web).getJavascriptInterface("invoke")).goToPrepaid();
        // The idle lets the new activity start before JobRun.next looks for it.
        JobRun.idle(100);
        RechargeActivity recharge = JobRun.next(payPage);
        JobRun.waitFor(() -> JobRun.texts(recharge).contains("700 diamonds"));
        JobRun.png(recharge, "J56-recharge");

        RecyclerView list = recharge.findViewById(R.id.list);
        // The first row is the product clicked. The store cannot take the payment, and the app
        // reports this with the toast the next line waits for.
        list.getChildAt(0).performClick();
        JobRun.waitFor(() -> JobRun.toast().contains("Billing Unavailable"));
        // Exactly one unpaid order for user 1001 must exist after the failed purchase. The order
        // is recorded although nothing was paid, and a second one would fail this count.
        assertEquals(1, server.Main.current().store.table("orders")
                .count(o -> o.getLong("uid") == 1001 && "unpaid".equals(o.getString("status"))));
        // The half-second idle gives any late balance update time to land before the balance is
        // compared.
        JobRun.idle(500);
        assertEquals(diamonds, alice.getLong("point"));
        // The page's second text is read as the shown balance.
        assertEquals(String.valueOf(diamonds), JobRun.texts(recharge).get(1));
    }
}
