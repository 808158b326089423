/*
 * Loads and shows a rewarded video through the Google Mobile Ads SDK and reports each show to a
 * callback. The constructor initializes the SDK and starts the first load. A successful load
 * stores the ad and attaches fullScreenCallback, and hasAd then reports it as ready. show hands
 * the caller's callback to the shared mShowHandler field, and whichever of the reward listener or
 * the full-screen callbacks fires first completes it: 0 when a reward is earned, 1 when the ad
 * closes or fails to show without one. Game sound is paused while the ad is on screen and resumed
 * after.
 */
package com.ads.sdk;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class GoogleRewardAd extends AdBase {
    /**
     * Holds the loaded ad between load and show. Null means nothing is ready, and it is reset to
     * null once a shown ad closes or fails to show.
     */
    private RewardedAd rewardedAd = null;
    private org.cocos2dx.javascript.AppActivity activity = null;

    public GoogleRewardAd(org.cocos2dx.javascript.AppActivity activity) {
        this.activity = activity;
        statKey = "google_admob";

        MobileAds.initialize(this.activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("GoogleAd", "onInitializationComplete: " + initializationStatus);
            }
        });
        // Loading starts right away, so an ad may be ready before the first show call.
        loadAd();
    }
    @Override
    public boolean hasAd() {
        return rewardedAd != null;
    }
    @Override
    protected void loadAd()
    {
        statRequest();

        RewardedAd.load(activity, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        // The full-screen callback must be attached before show, since it is what
                        // clears rewardedAd and reports 1 on dismissal.
                        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                        Ad.hasRewardVideoAd();
                        statRequestSucc();
                        Log.d("GoogleAd", "onAdLoadedSucc");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        statRequestFail();
                        int errorCode = adError.getCode();
                        // Internal, network and no-fill errors schedule a retry through
                        // reloadLater. An invalid request or any other code does not, so hasAd
                        // stays false until another load is started.
                        if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                            Log.d("GoogleAd", "onRewardedAdFailedToLoad: ERROR_CODE_INTERNAL_ERROR");
                            reloadLater();
                        } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            Log.d("GoogleAd", "onRewardedAdFailedToLoad: ERROR_CODE_INVALID_REQUEST");
                        } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            Log.d("GoogleAd", "onRewardedAdFailedToLoad: ERROR_CODE_NETWORK_ERROR");
                            reloadLater();
                        } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                            Log.d("GoogleAd", "onRewardedAdFailedToLoad: ERROR_CODE_NO_FILL");
                            reloadLater();
                        } else {
                            Log.d("GoogleAd", "onRewardedAdFailedToLoad: other!!!");
                        }
                    }
                });
    }

    //全屏显示完成回调
    public FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    Native.resumeAllSound(); //声音回来
                    // Dropping the shown ad makes hasAd false until the reload finishes.
                    rewardedAd = null;
                    reloadLater();
                    // Clearing mShowHandler makes dismissal report 1 at most once per show, and
                    // not at all after the reward listener has reported 0 and cleared it.
                    if (mShowHandler != null) {
                        mShowHandler.complete(1);
                        mShowHandler = null;
                    }
                    Log.d("GoogleAd", "onAdDismissedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // An ad that failed to show is dropped as on dismissal, and the caller gets 1.
                    rewardedAd = null;
                    reloadLater();
                    if (mShowHandler != null) {
                        mShowHandler.complete(1);
                        mShowHandler = null;
                    }
                    Log.d("GoogleAd", "onAdFailedToShowFullScreenContent " + adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("GoogleAd", "onAdShowedFullScreenContent");
                    // Sound is paused only once the ad is actually on screen, and it is resumed on
                    // dismissal or reward.
                    Native.pauseAllSound(); //声音停止
                }
            };

    @Override
    public void show(final AdsShowCallback callback) {
        statShow();
        // Without a loaded ad the caller is answered at once with 1, for example when show is
        // called before the first load finishes.
        if (!hasAd()) {
            if (callback != null) {
                callback.complete(1);
            }
            statShow_fail();
            return;
        }
        // Storing the callback lets the full-screen callbacks answer it if no reward is earned.
        mShowHandler = callback;
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d("GoogleAd", "onUserEarnedReward");

                    Native.resumeAllSound(); //声音回来
                    if (callback != null) {
                        callback.complete(0);
                    }
                    mShowHandler = null;
                // A new load starts as soon as the reward is granted, while the ad is still on
                // screen.
                loadAd();
            }
        });
    }

}
