/* Plain stand-in for Google Mobile Ads, an ad service that is not rebuilt here. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A banner or rectangle: a plain coloured box of its ad size once an ad has loaded. */
public class AdView extends View {
    private AdSize adSize;
    private AdListener listener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Ignored; the library's loadAd throws IllegalStateException unless ad unit id and size were
     * set first, this stub's does not.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        AdService.load(new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                loading = false;
                // A loaded ad is only this background colour.
                setBackgroundColor(Color.rgb(255, 193, 7));
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
            }
        }, this);
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                resolveSize((int) (adSize.height * density), heightMeasureSpec));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
