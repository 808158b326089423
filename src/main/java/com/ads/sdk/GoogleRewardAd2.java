/*
 * Wraps the SDK's rewarded ad. loadAd requests an ad and attaches fullScreenCallback; show
 * presents it with a reward listener; the callbacks clear the spent ad and trigger the next load.
 * During a show the caller's callback sits in mShowHandler. The reward listener answers it and
 * clears that field, so dismissal does not answer it a second time. Sound is paused while the ad
 * is on screen and resumed on reward or dismissal.
 */
package com.ads.sdk;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.javascript.AppActivity;

/**
 * Rewarded ad with one loaded ad at a time, loaded on construction. The callback gets 0 when the
 * reward is earned, or else 1 on dismissal.
 */
class GoogleRewardAd2 extends AdBase {

    private AppActivity activity = null;
    /**
     * Set by a successful load and cleared when a show is dismissed or fails. hasAd tests only
     * this field.
     */
    private RewardedAd rewardedAd = null;

    public GoogleRewardAd2(AppActivity activity){
        super();
        this.activity = activity;

        statKey = "google_rewardAd";

        // Loading starts at construction.
        loadAd();
    }

    /**
     * Public wrapper for the protected loadAd. Each call issues a new request, even when an ad is
     * already held.
     */
    public void reload(){
        loadAd();
    }
    @Override
    public boolean hasAd(){
        return  rewardedAd != null;
    }

    public FullScreenContentCallback fullScreenCallback =
            new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Native.resumeAllSound();
                    // The spent ad is cleared before the reload, so hasAd stays false until the
                    // new ad arrives.
                    rewardedAd = null;
                    reloadLater();

                    if( mShowHandler != null) {
                        // Dismissal reports 1 only when no reward has reported 0.
                        mShowHandler.complete(1);
                        mShowHandler = null;
                    }

                    Log.d("GoogleRewardAd", "onAdDismissedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // An ad that failed to show is dropped as on dismissal, and the caller gets 1.
                    rewardedAd = null;
                    reloadLater();
                    if( mShowHandler != null) {
                        mShowHandler.complete(1);
                        mShowHandler = null;
                    }
                    Log.d("GoogleRewardAd", "onAdFailedToShowFullScreenContent " + adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("GoogleRewardAd", "onAdShowedFullScreenContent");
                    // Sound is paused here and resumed either when the reward is earned or when
                    // the ad is dismissed.
                    Native.pauseAllSound();
                }

            };

    @Override
    protected void loadAd(){
        // One request is counted for each load call.
        statRequest();
         RewardedAd.load(
                activity,
                "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback(){
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        // Attached before any show, so the callbacks can clear the ad and answer
                        // the caller.
                        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                        statRequestSucc();
                        Log.d("GoogleRewardAd", "onAdLoadedSucc");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        statRequestFail();
                        int i = adError.getCode();
                        // Internal, network and no-fill errors schedule reloadLater. An invalid request
                        // or an unknown code stops retrying.
                        if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                            //服务器内部错误
                            Log.d("GoogleRewardAd" ,"onRewardedAdFailedToLoad: ERROR_CODE_INTERNAL_ERROR");
                            reloadLater();
                        }else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            Log.d("GoogleRewardAd" ,"onRewardedAdFailedToLoad: ERROR_CODE_INVALID_REQUEST");
                        }else  if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            Log.d("GoogleRewardAd" ,"onRewardedAdFailedToLoad: ERROR_CODE_NETWORK_ERROR");
                            reloadLater();
                        }else  if (i == AdRequest.ERROR_CODE_NO_FILL) {
                            Log.d("GoogleRewardAd" ,"onRewardedAdFailedToLoad: ERROR_CODE_NO_FILL");
                            reloadLater();
                        }else {
                            Log.d("GoogleRewardAd" ,"onRewardedAdFailedToLoad: other!!!");
                        }
                    }
                });

    }

    @Override
    public void show(AdsShowCallback showCallback){
        statShow();
        // With no ad the caller gets 1 and the failure is counted. No load starts here; the next
        // ad comes from a pending load, a reloadLater retry, or another call to loadAd or reload.
        if(!hasAd()){
            if(showCallback != null)
            {
                showCallback.complete(1);
            }
            statShow_fail();
            return;
        }
        mShowHandler = showCallback;
        // The reward listener uses the caller's callback directly, not mShowHandler.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d("GoogleRewardAd", "onUserEarnedReward");
                Native.resumeAllSound();
                // Handle the reward.
                if(showCallback != null)
                {
                    showCallback.complete(0);
                }
                mShowHandler = null;
                 // A new request starts as soon as the reward is earned, while the ad may still be
                 // on screen.
                 loadAd();
            }
        });
    }

}
