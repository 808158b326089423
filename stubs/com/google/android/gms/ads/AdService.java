/* Plain stand-in for Google Mobile Ads, an ad service that is not rebuilt here. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's ad server: a load answers later on the UI thread, with an ad or, once after a
 * test's call to failNextLoad, with that error code.
 */
public final class AdService {
    private static Integer nextLoadError;

    private AdService() {
    }

    /** A test's hook: the next load of any ad fails with this code. Nothing in the app calls it. */
    public static void failNextLoad(int code) {
        nextLoadError = code;
    }

    public static <T> void load(final AdLoadCallback<T> callback, final T ad) {
        final Integer error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onAdFailedToLoad(new LoadAdError(error, "load failed"));
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }
}
