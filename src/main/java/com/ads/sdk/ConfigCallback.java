/*
 * Receives a configuration JSON object, or null when a request fails.
 */
package com.ads.sdk;

import com.google.gson.JsonObject;

/**
 * 配置回调
 */
interface ConfigCallback {
    void onConfigReceived(JsonObject config);
}
