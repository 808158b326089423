/* Plain stand-in for Google Mobile Ads, an ad service that is not rebuilt here. */
package com.google.android.gms.ads;

import android.util.Log;

/** What the stand-in's full-screen ads share: a show plays at once, shown then dismissed. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void play(Runnable whileShown) {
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
