/*
 * One shared instance covers the whole billing flow. setSkus stores the product ids statically.
 * build creates the client and starts connecting without waiting. Queries and purchases then need
 * the client ready. Query results go only to the query listener, so the caller must pass them back
 * into SyncGoodsInfo: purchase looks the product up in skuDetailsMap and reports onPurchaseError
 * for any sku not stored there. Each path returns without a word when its listener is null, so
 * listeners must be set before the events they should hear.
 */
package com.ads.sdk;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper around the Play Billing client: connects it, queries the product ids set by
 * setSkus, launches purchases, and reports every result to the three listeners.
 */
class GoogleBillingUtil {

    /**
     * Setup ends in success, in a fail carrying the billing response code, or in an error when the
     * service disconnects.
     */
    interface OnStartSetupFinishedListener {
        void onSetupSuccess();
        void onSetupFail(int responseCode);
        void onSetupError();
    }

    /**
     * onQueryError means the client was not ready and nothing was sent; onQueryFail carries the
     * response code Play returned.
     */
    interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> skuDetails);
        void onQueryFail(int responseCode);
        void onQueryError();
    }

    /**
     * onPurchaseError covers a client that is not ready or a sku that was never stored;
     * onPurchaseFail carries a code from the launch or from the later update.
     */
    interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> purchases);
        void onPurchaseFail(int responseCode);
        void onPurchaseError();
    }

    private static final String TAG = "GoogleBillingUtil";
    /**
     * Eager singleton; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    // Product ids to query; null means none of that kind.
    private static String[] inAppSkus = null;
    /**
     * These arrays are static, so whatever setSkus stored last is what the next query sends.
     */
    private static String[] subsSkus = null;

    /**
     * Null until build runs; isReady checks for this before any client call.
     */
    private BillingClient billingClient;
    private OnStartSetupFinishedListener onStartSetupFinishedListener;
    private OnQueryFinishedListener onQueryFinishedListener;
    private OnPurchaseFinishedListener onPurchaseFinishedListener;

    // Queried product details by sku, filled by SyncGoodsInfo; purchases look their product up here.
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Gets every purchase update from the client. OK passes on the whole purchase list. Any other
     * code, such as a user cancel, goes to onPurchaseFail. Updates that arrive while no purchase
     * listener is set are dropped.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            if (onPurchaseFinishedListener == null) return;
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                onPurchaseFinishedListener.onPurchaseSuccess(purchases);
            } else {
                onPurchaseFinishedListener.onPurchaseFail(result.getResponseCode());
            }
        }
    };

    private GoogleBillingUtil() {
    }

    static GoogleBillingUtil getInstance() {
        return instance;
    }

    static void setSkus(String[] inApp, String[] subs) {
        inAppSkus = inApp;
        subsSkus = subs;
    }

    GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        onPurchaseFinishedListener = listener;
        return this;
    }

    GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        onQueryFinishedListener = listener;
        return this;
    }

    GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        onStartSetupFinishedListener = listener;
        return this;
    }

    /** Creates the billing client and connects it; the setup result goes to the setup listener. */
    GoogleBillingUtil build(Activity activity) {
        // The Play Billing builder requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous, so a query or purchase made right after build sees
        // isReady false until setup has finished.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.d(TAG, "setup finished: " + result.getResponseCode());
                if (onStartSetupFinishedListener == null) return;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onStartSetupFinishedListener.onSetupSuccess();
                } else {
                    onStartSetupFinishedListener.onSetupFail(result.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "billing service disconnected");
                if (onStartSetupFinishedListener != null) {
                    onStartSetupFinishedListener.onSetupError();
                }
            }
        });
        return this;
    }

    void queryInventoryInApp() {
        queryInventory(BillingClient.SkuType.INAPP, inAppSkus);
    }

    void queryInventorySubs() {
        queryInventory(BillingClient.SkuType.SUBS, subsSkus);
    }

    private void queryInventory(final String skuType, String[] skus) {
        // With no query listener the query is skipped entirely, readiness check included.
        if (onQueryFinishedListener == null) return;
        if (!isReady()) {
            onQueryFinishedListener.onQueryError();
            return;
        }
        List<String> skuList = new ArrayList<>();
        // A null array sends an empty id list, for example when queryInventorySubs runs and
        // setSkus gave no subscriptions.
        if (skus != null) skuList.addAll(Arrays.asList(skus));
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType)
                .build();
        // The answer arrives later; skuType is captured so the listener knows which kind of
        // product the list holds.
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onQueryFinishedListener.onQuerySuccess(skuType, skuDetails);
                } else {
                    onQueryFinishedListener.onQueryFail(result.getResponseCode());
                }
            }
        });
    }

    /** Keeps the queried details by sku, so that a later purchase of that sku can be launched. */
    void SyncGoodsInfo(String skuType, List<SkuDetails> skuDetails) {
        if (skuDetails == null) return;
        for (SkuDetails details : skuDetails) {
            // A later entry for the same sku replaces the earlier one, so a new query refreshes
            // the stored details.
            skuDetailsMap.put(details.getSku(), details);
        }
    }

    void purchaseInApp(Activity activity, String sku) {
        // In-app and subscription purchases take the same path, because the product type travels
        // inside the stored SkuDetails.
        purchase(activity, sku);
    }

    void purchaseSubs(Activity activity, String sku) {
        purchase(activity, sku);
    }

    /** The result arrives later through purchasesUpdatedListener. */
    private void purchase(Activity activity, String sku) {
        // With no purchase listener the purchase is dropped before anything launches.
        if (onPurchaseFinishedListener == null) return;
        SkuDetails details = skuDetailsMap.get(sku);
        if (!isReady() || details == null) {
            Log.d(TAG, "cannot purchase " + sku + ": client not ready or product not queried");
            onPurchaseFinishedListener.onPurchaseError();
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        // OK here only means Play's purchase screen opened; the outcome comes later through
        // purchasesUpdatedListener.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "launch failed: " + result.getDebugMessage());
            onPurchaseFinishedListener.onPurchaseFail(result.getResponseCode());
        }
    }

    private boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }
}
