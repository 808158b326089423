/*
 * Plain stand-in for Google Play Billing (a billing service not rebuilt here). The "store" lists
 * the products of catalog.json beside this file. Every answer is posted to the main looper. An
 * unpaid purchase answers USER_CANCELED; only a test's call to approveNextPurchase() makes the next
 * one succeed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The real library records here that pending purchases are supported, and its build()
         * throws IllegalArgumentException without this call or without a listener; in this stub
         * the call does nothing and build() checks neither.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static boolean approveNextPurchase = false;
    private static int purchaseCount = 0;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test hook, stand-in only (nothing in the app calls it): the next launched purchase is paid,
     * so it answers OK with one Purchase of its product. The flag resets at that purchase.
     */
    public static void approveNextPurchase() {
        approveNextPurchase = true;
    }

    /**
     * Setup always answers OK, posted to the main looper, unlike a real connection to the Play
     * service, which can report an error or disconnect.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers the requested ids that the catalog lists with the requested type. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        try {
            JSONArray catalog = readCatalog();
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject product = catalog.getJSONObject(i);
                if (params.getSkusList().contains(product.getString("productId"))
                        && params.getType().equals(product.getString("type"))) {
                    found.add(new SkuDetails(product.toString()));
                }
            }
        } catch (IOException | JSONException e) {
            found.clear();
            result = new BillingResult(BillingResponseCode.ERROR, "catalog unreadable: " + e);
        }
        final BillingResult answer = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(answer, found);
            }
        });
    }

    /** Returns OK; the purchase itself answers later through the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = approveNextPurchase;
        approveNextPurchase = false;
        final String sku = params.getSkuDetails().getSku();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
                    return;
                }
                List<Purchase> purchases = new ArrayList<>();
                try {
                    purchases.add(newPurchase(sku));
                } catch (JSONException e) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.ERROR, e.toString()), null);
                    return;
                }
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private Purchase newPurchase(String sku) throws JSONException {
        purchaseCount++;
        JSONObject json = new JSONObject();
        json.put("orderId", "GPA.STAND-IN-" + purchaseCount);
        json.put("packageName", context.getPackageName());
        json.put("productId", sku);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", "stand-in-token-" + purchaseCount);
        return new Purchase(json.toString(), "");
    }

    private static JSONArray readCatalog() throws IOException, JSONException {
        InputStream in = BillingClient.class.getResourceAsStream("catalog.json");
        if (in == null) throw new IOException("catalog.json not on the class path");
        try (in) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
