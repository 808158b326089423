/*
 * Robolectric tests of GooglePay's product lists, queries and purchases, reading the game's calls
 * through Host.assertHeard. SetGoodInfo takes JSON arrays of in-app and subscription ids. Query
 * reports the products found. Buy reports the purchase result, with purchase details as JSON.
 */
package com.ads.sdk;

import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;

import configserver.ConfigServer;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * Price is in millionths of the currency unit: $0.99 is 990000.
     */
    static final String COINS = "{\"PriceText\":\"$0.99\",\"Price\":990000,\"sku\":\"coins_100\"}";
    ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new ConfigServer(ConfigServer.defaultSettings());
        Host.start(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void query() throws Exception {
        GooglePay.SetGoodInfo(1, "[\"coins_100\",\"no_ads\"]", "[\"vip_month\"]");
        // Query's second argument picks the kind: 1 for in-app products and 2 for subscriptions,
        // as the two expected results show.
        GooglePay.Query(0, 1);
        Host.assertHeard("Native.GoogleQuery(true,[" + COINS
                + ",{\"PriceText\":\"$2.99\",\"Price\":2990000,\"sku\":\"no_ads\"}]);");
        GooglePay.Query(0, 2);
        Host.assertHeard("Native.GoogleQuery(true,[{\"PriceText\":\"$4.99\",\"Price\":4990000,\"sku\":\"vip_month\"}]);");
    }

    @Test
    public void buy() throws Exception {
        GooglePay.SetGoodInfo(1, "[\"coins_100\"]", null);
        GooglePay.Query(0, 1);
        Host.assertHeard("Native.GoogleQuery(true,[" + COINS + "]);");
        GooglePay.Buy(0, "coins_100", 1);
        // Without approveNextPurchase the purchase does not go through, and the game hears false
        // with null.
        Host.assertHeard("Native.BuyResult(false,null);");
    }

    @Test
    public void productListRules() throws Exception {
        GooglePay.SetGoodInfo(1, "[\"coins_100\"]", "");
        // This call, with an unparsable subscription list, leaves the earlier list in place, so
        // only coins_100 is queried.
        GooglePay.SetGoodInfo(1, "[\"no_ads\"]", "not json");
        GooglePay.Query(0, 1);
        Host.assertHeard("Native.GoogleQuery(true,[" + COINS + "]);");
        GooglePay.SetGoodInfo(1, "[\"gems_1\"]", null);
        GooglePay.Query(0, 1);
        // Querying an id the store doesn't know sends the game nothing.
        Host.assertHeard();
    }

    @Test
    public void purchaseResults() throws Exception {
        GooglePay.SetGoodInfo(1, "[\"coins_100\"]", null);
        GooglePay.Query(0, 1);
        Host.settle();
        Host.heard.clear();
        BillingClient.approveNextPurchase();
        GooglePay.Buy(0, "coins_100", 1);
        Host.settle();
        String s = Host.heard.get(0);
        assertTrue(s, s.startsWith("Native.BuyResult(true,") && s.endsWith(");"));
        // 22 is the length of "Native.BuyResult(true,", and the last two characters are ");", so
        // what remains is the JSON array.
        JSONArray a = new JSONArray(s.substring(22, s.length() - 2));
        assertEquals(1, a.length());
        JSONObject p = a.getJSONObject(0);
        assertTrue(p.getLong("transactionDate") > 0);
        assertEquals("coins_100", new JSONObject(p.getString("source")).getString("productId"));
        // The signature is empty, and the sku appears both at top level and inside source.
        assertEquals("", p.getString("signatureAndroid"));
        assertEquals("coins_100", p.getString("sku"));
        Host.heard.clear();
        // never queried: no product to buy
        GooglePay.Buy(0, "coins_500", 2);
        Host.assertHeard("Native.BuyResult(false,null);");
    }
}
