package com.ads.sdk;

/**
 * 广告展示回调
 */
interface AdsShowCallback {
    /**
     * 0: rewarded, or closed after being shown; 1: not shown, or dismissed.
     */
    void complete(int code);
}
