/*
 * Declares a type code and a per-URL boolean decision for a WebView.
 */
package com.ads.sdk;

import android.webkit.WebView;

interface WebViewUrlHandler {
    int getType();

    boolean shouldOverrideUrl(WebView webView, String url);
}
