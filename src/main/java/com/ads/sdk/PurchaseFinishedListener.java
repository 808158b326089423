/*
 * Turns billing purchase results into a JSON string for GooglePay.SendGoodsBuyResult, and passes
 * null for an error or a failure. On success each purchase becomes an object holding its purchase
 * time, original JSON, signature and first SKU, and the whole array is sent as text.
 */
package com.ads.sdk;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener
{
    @Override
    public void onPurchaseError()
    {
        Log.d("GooglePay 内购", "错误1");
        //商品购买结果，失败
        GooglePay.SendGoodsBuyResult(null);
    }

    @Override
    public void onPurchaseFail(int errorCode)
    {
        // The error code is only logged; the caller receives the same null as for an error.
        Log.d("GooglePay 内购", "错误2:"+errorCode);
        //商品购买结果，失败
        GooglePay.SendGoodsBuyResult(null);
    }

    @Override
    public void onPurchaseSuccess(List<Purchase> purchases)
    {
        Log.d("GooglePay:" , "购买成功回调");
        // An empty list still sends "[]", while a null list sends nothing at all.
        JSONArray array = new JSONArray();
        if (purchases != null)
        {
            try
            {
                for (int i = 0; i < purchases.size(); ++i)
                {
                    Purchase purchase = purchases.get(i);
                    JSONObject jsonObject = new JSONObject();
                    // getPurchaseTime is in milliseconds since the epoch.
                    jsonObject.put("transactionDate", purchase.getPurchaseTime());
                    jsonObject.put("source", purchase.getOriginalJson());
                    jsonObject.put("signatureAndroid", purchase.getSignature());
                    // Only element 0 of purchase.getSkus() is used, so that list must not be empty.
                    jsonObject.put("sku", purchase.getSkus().get(0));
                    array.put(jsonObject);
                }

                Log.d("GooglePay:" , "购买成功回调"+array.toString());
                //商品购买结果，成功
                GooglePay.SendGoodsBuyResult(array.toString());
            }
            catch (JSONException e)
            {
                //商品购买结果，失败
                Log.d("GooglePay:" , "失败");
                // A JSON failure on any purchase discards the whole array, and null is reported
                // instead.
                GooglePay.SendGoodsBuyResult(null);
                return;
            }
        }
    }
}
