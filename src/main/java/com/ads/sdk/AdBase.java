package com.ads.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * What every ad shares: its analytics key, the callback of the show under way, the default
 * lifecycle and a delayed reload.
 */
abstract class AdBase implements AdController {
    static final long RELOAD_DELAY_MS = 10000;

    protected String statKey = "ad";
    protected String TAG = "AdBase";
    protected AdsShowCallback mShowHandler = null;

    protected abstract void loadAd();

    @Override
    public boolean hasAd() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    protected void statRequest() {
        Native.stat(statKey + "_request");
    }

    protected void statRequestSucc() {
        Native.stat(statKey + "_request_succ");
    }

    protected void statRequestFail() {
        Native.stat(statKey + "_request_fail");
    }

    protected void statShow() {
        Native.stat(statKey + "_show");
    }

    protected void statShow_suc() {
        Native.stat(statKey + "_show_suc");
    }

    protected void statShow_fail() {
        Native.stat(statKey + "_show_fail");
    }

    /**
     * Loads again after RELOAD_DELAY_MS, on the UI thread.
     */
    protected void reloadLater() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, RELOAD_DELAY_MS);
    }
}
