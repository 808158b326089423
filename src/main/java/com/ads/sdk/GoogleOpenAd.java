/*
 * Loads and shows one portrait app-open ad. requestAd fetches an ad only when none is held and
 * keeps it in appOpenAd. show posts showAd to the UI thread; showAd shows the held ad or, if it
 * cannot, starts a load instead. A new full-screen callback is attached for each show: it marks
 * the ad as shown, and on dismissal or a failed show it drops the ad and requests another. The
 * constructor does not load; the first request comes from loadAd or from a refused show.
 */
package com.ads.sdk;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.cocos2dx.javascript.AppActivity;

class GoogleOpenAd extends AdBase {

    private AppActivity activity = null;
    private AppOpenAd appOpenAd = null;
    /**
     * Static, so all instances share it. Set when an ad appears on screen and cleared when it is
     * dismissed.
     */
    private static boolean shown = false;
    /**
     * Rebuilt on every requestAd call.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public   GoogleOpenAd(AppActivity activity){
        super();
        this.activity = activity;

        statKey = "google_adopen";

        TAG = "GoogleOpenAd";
    }

    private AdRequest createRequest() {
        return new AdRequest.Builder().build();
    }

    public void requestAd(){

        // Only a held ad stops a new request. A request still in flight does not, so each call
        // made during a load issues another one.
        if(isAdAvailable()) return;
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback(){
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                Log.d(TAG,"加载成功");
                Ad.hasRewardVideoAd();
                statRequestSucc();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG,"加载失败");
                statRequestFail();
                // Every load failure retries through reloadLater, whatever the error code.
                reloadLater();
            }
        };
        AdRequest request = createRequest();
        AppOpenAd.load(
                activity, "YOUR_APP_OPEN_AD_UNIT_ID", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    @Override
    protected void loadAd() {

        requestAd();
    }


    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAd(){
        // Refused while another ad is on screen or when none is loaded. Either way a load is
        // requested, and requestAd ignores it if an ad is already held.
        if (shown || !isAdAvailable()) {
            Log.d(TAG, "Can not show ad.");
            loadAd();
            return;
        }

        Log.d(TAG, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "ad close ->onAdDismissedFullScreenContent");
                        // Dropping the ad and clearing shown lets the next request and the next
                        // show go ahead.
                        appOpenAd = null;
                        shown = false;
                        statRequestFail();
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        Log.d(TAG, "ad show fail->onAdFailedToShowFullScreenContent");
                        // The ad is dropped, so the reload fetches a new one.
                        appOpenAd = null;
                        statRequestFail();
                        reloadLater();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "ad show success->onAdShowedFullScreenContent");
                        shown = true;
                        statShow_suc();
                    }
                };
        // The callback is attached just before show, so it covers this ad only.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(activity);

    }

    @Override
    public void show(AdsShowCallback callback){

        // Posts showAd to the UI thread and returns at once, before the ad is shown or refused.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        });

    }
}
