/*
 * Turns billing SKU query results into a JSON price list for GooglePay.SendGoodsPrice, sending
 * null on an error or a failure. After a successful send, the raw details are passed on to
 * GooglePay.SyncGoodsInfo.
 */
package com.ads.sdk;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {
    @Override
    public void onQueryError() {
        Log.d("BUY_LOG", "查询错误");
        //商品查询结果
        GooglePay.SendGoodsPrice(null);
    }

    @Override
    public void onQueryFail(int errorCode) {
        Log.d("BUY_LOG", "查询失败:"+errorCode);
        //商品查询结果
        GooglePay.SendGoodsPrice(null);
    }

    @Override
    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetails) {
        JSONArray array = new JSONArray();
        // A null list sends nothing. An empty list sends "[]" and syncs the empty list.
        if (skuDetails != null) {
            try {
                for (int i = 0; i < skuDetails.size(); ++i) {
                    SkuDetails skuDetail = skuDetails.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("PriceText", skuDetail.getPrice());
                    // Micros are the price times 1,000,000: a price of 0.99 is sent as 990000.
                    jsonObject.put("Price", skuDetail.getPriceAmountMicros());
                    jsonObject.put("sku", skuDetail.getSku());
                    array.put(jsonObject);
                }
                //商品查询结果
                GooglePay.SendGoodsPrice(array.toString());
                // The sync runs only after the JSON has been sent; a JSON failure skips it.
                GooglePay.SyncGoodsInfo(skuType, skuDetails);
            } catch (JSONException e) {
                //商品查询结果
                GooglePay.SendGoodsPrice(null);
                return;
            }
        }
    }
}
