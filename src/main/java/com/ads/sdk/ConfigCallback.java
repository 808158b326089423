package com.ads.sdk;

import e.b.c.e_2;

/**
 * 配置回调
 */
interface ConfigCallback {
    /**
     * Called on a background thread; config is null when the request failed.
     */
    void onConfigReceived(e_2 config);
}
