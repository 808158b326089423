/*
 * Connects the Cocos game to Google Play Billing through the shared GoogleBillingUtil helper. Init
 * must run before the other methods, because it stores the activity and builds the helper with the
 * three listener objects. SetGoodInfo then registers in-app and subscription product ids parsed
 * from JSON arrays. Query, Buy and SyncGoodsInfo forward requests to the helper. Results return
 * through SendGoodsPrice and SendGoodsBuyResult, which build a Native.* JavaScript call and run it
 * on the GL thread.
 */
package com.ads.sdk;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;

public class GooglePay {

    //log信息
    static final String TAG = "GooglePay:";
    // Android 的 activity 对象
    public static org.cocos2dx.javascript.AppActivity _activity;
    static private GoogleBillingUtil googleBillingUtil;

    private static int purchaseOrder = -1;

    //回调接口
    private static PurchaseFinishedListener mOnPurchaseFinishedListener = new PurchaseFinishedListener();
    private static QueryFinishedListener mOnQueryFinishedListener = new QueryFinishedListener();
    private static SetupFinishedListener mOnStartSetupFinishedListener = new SetupFinishedListener();

    public static void Init(org.cocos2dx.javascript.AppActivity activity) {
        _activity = activity;

        //初始化谷歌支付SDK
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .build(_activity);
    }

    //设置商品信息
    public static void SetGoodInfo(int goodsType, String goodids_Iap, String goodids_Subscribe ) {

        Log.d(TAG, "设置商品信息, 购买类:" + goodsType + goodids_Iap +goodids_Subscribe);

        try {
            // An array stays null when its input string is null or empty, and setSkus then
            // receives null for that product type.
            String skusStr[] = null;
            String subSkusStr[] = null;

            //读取数据
            if (goodids_Iap != null && !goodids_Iap.equals("")) {
                // Read skus
                JSONArray skusJson = new JSONArray(goodids_Iap);
                // For example, goodids_Iap of ["coin_a","coin_b"] yields a two-element array
                // holding coin_a and coin_b.
                skusStr = new String[skusJson.length()];
                for (int i = 0; i < skusJson.length(); i++) {
                    skusStr[i] = skusJson.getString(i);
                }
                Log.d(TAG, "解析数据" + skusStr.toString());
            }

            //读取数据
            if (goodids_Subscribe != null && !goodids_Subscribe.equals("")) {
                // Read subskus
                JSONArray subSkusJson = new JSONArray(goodids_Subscribe);
                subSkusStr = new String[subSkusJson.length()];
                for (int i = 0; i < subSkusJson.length(); i++) {
                    subSkusStr[i] = subSkusJson.getString(i);
                }
                Log.d(TAG,"解析数据" + subSkusStr.toString());
            }

            //设置内购类和订阅类商品id
            GoogleBillingUtil.setSkus(skusStr, subSkusStr);
        } catch (JSONException e) {
            Log.d(TAG, "设置商品信息失败,解析数据错误");
        }
    }

    //从谷歌商店查询商品信息
    public static void Query(int queryType, int order) {
        // Only order decides the query: 1 queries in-app products, and any other value queries
        // subscriptions.
        if(1 == order)
            googleBillingUtil.queryInventoryInApp();
        else
            googleBillingUtil.queryInventorySubs();
    }

    //把查询回来的商品信息同步发给cocos
    public static void SendGoodsPrice(String js) {
        String scriptCode;
        if (js != null){
            // An empty result sends nothing, so the game gets neither a success nor a failure
            // callback for that query.
            if(js.equals("[]")) return;//查询到空信息了, 不发送给cocos
            Log.d(TAG, "查询成功:" + js);
            // js is spliced in as raw script text, so it must be a valid JavaScript expression
            // such as a JSON array.
            scriptCode = "Native.GoogleQuery(true,"+ js +");";
        }
        else {
            Log.d(TAG, "查询失败");
            scriptCode =  "Native.GoogleQuery(false,null);";
        }

        //把查询到的商品信息同步给cocos
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(scriptCode);
            }
        };
        _activity.runOnGLThread(runnable);
    }

    //购买
    public static void Buy(int suborder, String sku, int type){

        if(googleBillingUtil == null){
            Log.d(TAG, "谷歌对象为空");
        }

        Log.d(TAG, "Buy: " + sku + type);
        //在主线程上运行
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 1 buys an in-app product and type 2 a subscription; any other value does
                // nothing.
                if(type == 1){
                    if(googleBillingUtil == null){
                        Log.d(TAG, "谷歌对象为空");
                    }
                    googleBillingUtil.purchaseInApp(_activity, sku);
                }
                else if(type == 2){
                    googleBillingUtil.purchaseSubs(_activity, sku);
                }
            }
        });
    }

    public static void SyncGoodsInfo(String str ,List<SkuDetails> skuDetailsList){
        googleBillingUtil.SyncGoodsInfo(str,skuDetailsList);
    }

    //回调商品购买结果给cocoscreat
    public static void SendGoodsBuyResult(String js){
        String scriptCode;
        if (js == null){
            scriptCode = "Native.BuyResult(false,null);";
        }
        else{
            // As in SendGoodsPrice, js is inserted verbatim as a JavaScript argument, and null
            // reports a failed purchase.
            scriptCode = "Native.BuyResult(true,"+ js +");";
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(scriptCode);
            }
        };

        // evalString runs on the GL thread, where the Cocos script engine runs, not on the billing
        // callback's thread.
        _activity.runOnGLThread(runnable);
    }
}
