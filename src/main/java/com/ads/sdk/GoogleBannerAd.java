/*
 * Keeps one standard banner AdView attached to the activity at the bottom centre, hidden until the
 * game asks to show it. The view is built and starts loading on construction. setVisible switches
 * its visibility and reports 1 or 0 through Native.viewAdShowResult, and hasAd reads the view's
 * loading state. The shared listener counts load results and pauses or resumes all sound around
 * opened content. A load failure destroys the view and clears adView; setVisible or loadAd then
 * rebuild it through createAdView, and activity pause, resume and destroy reach the view only
 * while one exists.
 */
package com.ads.sdk;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.cocos2dx.javascript.AppActivity;

class GoogleBannerAd extends AdBase{

    /**
     * Null before createAdView succeeds and again after any load failure.
     */
    private AdView adView = null;
    private AppActivity activity = null;
    /**
     * Stored by show. The listener completes it with 0 when the ad closes and then clears it;
     * onResume completes it with 1 each time it runs.
     */
    private  AdsShowCallback showCallback = null;

    public GoogleBannerAd(AppActivity activity)
    {
        super();
        this.activity = activity;
        // The medium-rectangle view ad uses the same key, so both report stats under one name.
        this.statKey = "google_adview";
        createAdView();
    }

    /**
     * Builds a new view, starts its first request right away and attaches it hidden. If a step
     * throws, the exception is only logged, and adView keeps whatever was assigned to it before
     * the throw.
     */
    public void createAdView() {

        Log.d("GoogleBannerAd" ,"准备加载横幅广告");
        try
        {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // The listener is set before loadAd so that the result of this first request reaches
            // it.
            adView.setAdListener(listener);

            // 加载广告
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);

            // WRAP_CONTENT with bottom, horizontally centred gravity puts the banner at the bottom
            // middle of the content frame.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // Hidden before it is attached, so it cannot appear until setVisible(true).
            adView.setVisibility(View.INVISIBLE);
            activity.addContentView(adView, lp);
        }catch (Exception e){
            Log.d("GoogleBannerAd" ,"加载横幅广告失败"+e.toString());

        }

    }

    public void setOffsetX(float x)
    {

    }


    public void setOffsetY(float y)
    {

    }

    /**
     * Hiding only changes visibility: the view stays attached and keeps its ad. A null view is
     * built again, reports 0 and shows nothing.
     */
    public  void   setVisible(boolean visible){

        if( adView==null )
        {
            createAdView();
            Native.viewAdShowResult(0);
            return;
        }

        if(!visible)
        {
            if(adView !=null)
            {
                Log.d("GoogleBannerAd" ,"关闭横幅广告");
                adView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        Log.d("GoogleBannerAd" ,"显示横幅广告");

        // Showing does not check whether loading has finished: a view that is still loading is
        // made visible and still reports 1.
        adView.setVisibility(View.VISIBLE);
        Native.viewAdShowResult(1);
    }

    /**
     * True once adView has loaded: it exists and is no longer loading. After a failed load clears
     * adView, this is false.
     */
    @Override
    public boolean hasAd(){
        if(adView == null) return false;
        return !adView.isLoading();
    }

    /**
     * One listener is shared by every view that createAdView builds, so a rebuilt view reports
     * through the same callbacks.
     */
    public AdListener listener = new AdListener() {
        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdClosed() {
            // Sound resumes on every close. The callback is answered and a reload starts only when
            // show stored a callback.
            Native.resumeAllSound();
            if( showCallback != null)
            {
                showCallback.complete(0);
                showCallback = null;
                loadAd();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            statRequestFail();
            int i = error.getCode();
            // Any load failure destroys and drops the view, so the next setVisible reports 0 and
            // builds a new one.
            adView.destroy();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = null;
            if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                //服务器内部错误
                Log.d("GoogleBannerAd" ,"onViewAdFailedToLoad: ERROR_CODE_INTERNAL_ERROR");
            }else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                Log.d("GoogleBannerAd" ,"onViewAdFailedToLoad: ERROR_CODE_INVALID_REQUEST");
            }else  if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                Log.d("GoogleBannerAd" ,"onViewAdFailedToLoad: ERROR_CODE_NETWORK_ERROR");
            }else  if (i == AdRequest.ERROR_CODE_NO_FILL) {
                Log.d("GoogleBannerAd" ,"onViewAdFailedToLoad: ERROR_CODE_NO_FILL");
            }else {
                Log.d("GoogleBannerAd" ,"onViewAdFailedToLoad: other!!!");
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d("GoogleBannerAd" ,"加载成功");
            // Ad.hasRewardVideoAd is called on every successful load, before the success is
            // counted.
            Ad.hasRewardVideoAd();
            statRequestSucc();
        }

        @Override
        public void onAdOpened() {
            // Sound pauses while the ad's content is open and resumes in onAdClosed.
            Native.pauseAllSound();
            statShow_suc();
        }
    };

    /**
     * Forwards the activity pause to the view. With no view there is nothing to pause.
     */
    @Override
    public void onPause(){
        if( adView==null )
        {
            return;
        }
        adView.pause();
    }

    @Override
    public void onResume(){
        // Any stored show callback is completed with 1 before the view resumes. The field is not
        // cleared here.
        if( showCallback != null)
        {
            showCallback.complete(1);
        }
        if(adView==null)
        {
            return;
        }
        adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView ==null)
            return;
        adView.destroy();
    }

    /**
     * hasAd is false when there is no view or the view is still loading. In that case the caller
     * gets 1 at once, the failure is counted and a load starts. Otherwise the callback is only
     * stored; making the view visible is left to setVisible.
     */
    @Override
    public void show(AdsShowCallback callback) {
        statShow();
        if(!hasAd()){
            if(callback != null)
            {
                callback.complete(1);
            }
            statShow_fail();
            loadAd();
            return;
        }
        if(!adView.isLoading())
            showCallback = callback;
        else {
            Log.d("GoogleBannerAd", "The interstitial wasn't loaded yet.");
            statShow_fail();
            loadAd();
        }
    }

    @Override
    protected void loadAd() {
        // With no view, createAdView builds one and issues its own request, so returning here
        // avoids sending a second request. Otherwise the existing view reloads in place.
        statRequest();
        if (adView == null) {
            createAdView();
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
