/*
 * Plain stand-in for Google Play Billing (a billing service not rebuilt here).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when the purchase did not succeed. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
