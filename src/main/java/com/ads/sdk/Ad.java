/*
 * Holds one controller per ad kind, built by config from the game's activity, and forwards the
 * game's calls to them. Show and set calls are posted to the UI thread through that activity.
 * Lifecycle calls loop straight over the six controllers from all(). hasRewardVideoAd reads the
 * two rewarded ads on the caller's own thread. config must run before any other call, because
 * every method except the null-checked hasRewardVideoAd uses the fields it sets.
 */
package com.ads.sdk;

/**
 * The ads as the game and AppActivity reach them. The game calls from its GL thread, so every
 * call runs on the UI thread; a full-screen ad's result reaches the game as
 * Native.nativeHandler(type, code, '') with the type of that ad.
 */
public class Ad {
    /**
     * These type codes go with each full-screen result so the game can tell which show finished;
     * each show method passes its own code to show.
     */
    public static final int TYPE_REWARD = 1;
    public static final int TYPE_REWARD2 = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_OPEN = 4;

    /**
     * Set once by config; every runOnUiThread post below goes through it, so a call made before
     * config has no activity to post to.
     */
    private static AppActivity activity;
    private static GoogleRewardAd rewardAd;
    private static GoogleRewardAd2 rewardAd2;
    private static GoogleInterstitialAd interstitialAd;
    private static GoogleOpenAd openAd;
    private static GoogleBannerAd bannerAd;
    private static GoogleViewAd viewAd;
    private static GameWebViewAd webViewAd;

    public static void config(AppActivity appActivity) {
        activity = appActivity;
        // The rewarded ad comes first: it initializes MobileAds.
        rewardAd = new GoogleRewardAd(appActivity);
        rewardAd2 = new GoogleRewardAd2(appActivity);
        interstitialAd = new GoogleInterstitialAd(appActivity);
        openAd = new GoogleOpenAd(appActivity);
        bannerAd = new GoogleBannerAd(appActivity);
        viewAd = new GoogleViewAd(appActivity);
        webViewAd = new GameWebViewAd(appActivity);
    }

    /**
     * A new array of the current fields is built on each call. The web view ad is not in it, so
     * pause, resume and destroy never reach it.
     */
    private static AdController[] all() {
        return new AdController[]{rewardAd, rewardAd2, interstitialAd, openAd, bannerAd, viewAd};
    }

    public static void onPause() {
        for (AdController ad : all()) {
            ad.onPause();
        }
    }

    public static void onResume() {
        for (AdController ad : all()) {
            ad.onResume();
        }
    }

    public static void onDestroy() {
        for (AdController ad : all()) {
            ad.onDestroy();
        }
    }

    /**
     * A true result means at least one of the two rewarded ads holds a loaded ad; the null checks
     * make this false before config.
     */
    public static boolean hasRewardVideoAd() {
        return (rewardAd != null && rewardAd.hasAd()) || (rewardAd2 != null && rewardAd2.hasAd());
    }

    /**
     * The ad's completion code goes to the game with this type. For example, a rewarded ad watched
     * to the end gives type 1 and code 0, and a show with no ad loaded gives code 1.
     */
    private static void show(final AdController ad, final int type) {
        activity.runOnUiThread(() -> ad.show(code -> Native.js(type, code, "")));
    }

    public static void showRewardAd() {
        show(rewardAd, TYPE_REWARD);
    }

    public static void showRewardAd2() {
        show(rewardAd2, TYPE_REWARD2);
    }

    public static void showInterstitialAd() {
        show(interstitialAd, TYPE_INTERSTITIAL);
    }

    public static void showOpenAd() {
        show(openAd, TYPE_OPEN);
    }

    public static void setBannerVisible(final boolean visible) {
        activity.runOnUiThread(() -> bannerAd.setVisible(visible));
    }

    public static void setViewAdVisible(final boolean visible) {
        activity.runOnUiThread(() -> viewAd.setVisible(visible));
    }

    public static void setViewAdOffset(final float offset) {
        activity.runOnUiThread(() -> viewAd.setOffset(offset));
    }

    public static void setViewAdScale(final float scale) {
        activity.runOnUiThread(() -> viewAd.setScale(scale));
    }

    public static void webViewOpenUrl(final String url) {
        activity.runOnUiThread(() -> webViewAd.OpenUrl(url));
    }

    public static void webViewShow() {
        activity.runOnUiThread(() -> webViewAd.Show());
    }

    public static void webViewHide() {
        activity.runOnUiThread(() -> webViewAd.Hide());
    }

    public static void webViewSetRect(final float x, final float y, final float width, final float height) {
        activity.runOnUiThread(() -> webViewAd.SetWebViewRect(x, y, width, height));
    }
}
