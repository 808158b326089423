/*
 * Declares lifecycle, readiness-check and show operations for one ad source.
 */
package com.ads.sdk;

/**
 * 广告控制器
 */
interface AdController {
    void onDestroy();

    boolean hasAd();

    void onPause();

    void onResume();

    void show(final AdsShowCallback callback);

}
