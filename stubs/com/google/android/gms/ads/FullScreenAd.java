/* Plain stand-in for Google Mobile Ads, an ad service that is not rebuilt here. */
package com.google.android.gms.ads;

import android.util.Log;

/**
 * What the stand-in's full-screen ads share: a show plays at once, shown then dismissed, or, once
 * after a test's call to failNextShow, fails to show.
 */
public abstract class FullScreenAd {
    private static boolean failNextShow;
    private FullScreenContentCallback callback;

    /** A test's hook: the next show of any ad fails. Nothing in the app calls it. */
    public static void failNextShow() {
        failNextShow = true;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void play(Runnable whileShown) {
        if (failNextShow) {
            failNextShow = false;
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "show failed"));
            }
            return;
        }
        Log.d("Ads", getClass().getSimpleName() + " shown");
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (whileShown != null) {
            whileShown.run();
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
