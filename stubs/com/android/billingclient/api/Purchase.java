/*
 * Plain stand-in for Google Play Billing (a billing service not rebuilt here).
 * A purchase, read from its JSON (orderId, packageName, productId, purchaseTime, purchaseState,
 * purchaseToken).
 */
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** The purchased product ids; here always the one productId. */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (json.has("productId")) skus.add(json.optString("productId"));
        return skus;
    }
}
