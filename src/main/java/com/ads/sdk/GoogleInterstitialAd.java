/*
 * Holds at most one loaded full-screen interstitial, requesting one on construction and again
 * after each show ends. loadAd stores the ad and attaches fullScreenCallback when the request
 * succeeds. show hands the ad to the SDK and keeps the caller's callback in mShowHandler. The
 * full-screen callback clears the ad on dismissal or on a failed show, answers mShowHandler once
 * with 0 or 1, and starts the next load. Sound is paused while the ad is on screen and resumed
 * when it is dismissed.
 */
package com.ads.sdk;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.javascript.AppActivity;

class GoogleInterstitialAd extends AdBase {

    private AppActivity activity;
    /**
     * Set by a successful load and cleared when a show ends or fails. hasAd tests only this field.
     */
    private  InterstitialAd interstitialAd=null;
    /**
     * Attached to each loaded ad in onAdLoaded, so every ad reports through this one object.
     */
    public FullScreenContentCallback fullScreenCallback =
            new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    Native.resumeAllSound();
                    // Clearing the ad first makes hasAd false, so a show made during the reload
                    // gets 1 instead of reusing the ad that was just shown.
                    interstitialAd = null;
                    if( mShowHandler != null) {
                        // 0 tells the caller the ad ran until it was dismissed. The handler is
                        // then cleared so it is answered only once.
                        mShowHandler.complete(0);
                        mShowHandler = null;
                    }
                    loadAd();
                    Log.d("GoogleInterstitialAd", "onAdDismissedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // An ad that failed to show is dropped: the caller gets 1 and the next ad loads.
                    interstitialAd = null;
                    if( mShowHandler != null) {
                        mShowHandler.complete(1);
                        mShowHandler = null;
                    }
                    loadAd();
                    Log.d("GoogleInterstitialAd", "onAdFailedToShowFullScreenContent " + adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("GoogleInterstitialAd", "onAdShowedFullScreenContent");
                    Native.pauseAllSound();
                    // A show is counted as successful only once the SDK reports the ad on screen.
                    statShow_suc();
                }
            };

    public GoogleInterstitialAd(AppActivity activity){
        super();

        this.activity = activity;
        this.statKey = "google_interstitia";
        // The first request starts at construction, so an ad may be ready before the first show.
        loadAd();
    }

    @Override
    public boolean hasAd(){
        return interstitialAd != null;
    }

    @Override
    protected void loadAd() {

        statRequest();
        // Each call issues a new request even when an ad is already held; a later success replaces
        // interstitialAd.
        InterstitialAd.load(activity,"YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The field is qualified with the outer class because the callback
                        // parameter has the same name.
                        GoogleInterstitialAd.this.interstitialAd = interstitialAd;
                        // The callback must be attached before show; without it, dismissal would
                        // neither clear the ad nor answer the caller.
                        GoogleInterstitialAd.this.interstitialAd.setFullScreenContentCallback(fullScreenCallback);
                        Ad.hasRewardVideoAd();
                        statRequestSucc();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        statRequestFail();
                        int i = loadAdError.getCode();
                        // Internal, network and no-fill errors schedule reloadLater. An invalid request
                        // or an unknown code does not retry, so the next load waits for a show or
                        // another explicit load.
                        if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                            //服务器内部错误
                            Log.d("GoogleInterstitialAd" ,"onRewardedAdFailedToLoad: ERROR_CODE_INTERNAL_ERROR");
                            reloadLater();
                        }else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            Log.d("GoogleInterstitialAd" ,"onRewardedAdFailedToLoad: ERROR_CODE_INVALID_REQUEST");
                        }else  if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            Log.d("GoogleInterstitialAd" ,"onRewardedAdFailedToLoad: ERROR_CODE_NETWORK_ERROR");
                            reloadLater();
                        }else  if (i == AdRequest.ERROR_CODE_NO_FILL) {
                            Log.d("GoogleInterstitialAd" ,"onRewardedAdFailedToLoad: ERROR_CODE_NO_FILL");
                            reloadLater();
                        }else {
                            Log.d("GoogleInterstitialAd" ,"onRewardedAdFailedToLoad: other!!!");
                        }
                    }
                });
    }

    @Override
    public void show(AdsShowCallback callback) {
        // With no ad the caller gets 1 at once and a load starts. Otherwise the callback waits in
        // mShowHandler until fullScreenCallback answers it, and show returns before the ad closes.
        statShow();
        if(!hasAd()){
            if(callback != null)
            {
            callback.complete(1);
            }
            statShow_fail();
            loadAd();
            return;
        }
        mShowHandler = callback;
        // The ad is shown over the given activity.
        this.interstitialAd.show(activity);

    }
}
