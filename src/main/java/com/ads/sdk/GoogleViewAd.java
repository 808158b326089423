/*
 * Keeps one medium-rectangle AdView in the activity's content, hidden until the game shows it at a
 * stored vertical offset and scale. The view is built and starts loading on construction.
 * setOffset and setScale only store values; setVisible(true) applies them through applyLayout,
 * makes the view visible and reports 1 through Native.viewAdShowResult. The shared listener counts
 * load results and pauses or resumes all sound. A load failure destroys the view and clears
 * adView, and setVisible or loadAd then rebuild it through createAdView.
 */
package com.ads.sdk;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.cocos2dx.javascript.AppActivity;

class GoogleViewAd extends AdBase{

    /**
     * Null before createAdView succeeds and again after any load failure.
     */
    private AdView adView = null;
    private AppActivity activity = null;
    /**
     * Stored by show. It is completed with 0 when the ad closes and with 1 on each resume.
     */
    private  AdsShowCallback showCallback = null;

    public GoogleViewAd(AppActivity activity)
    {
        super();
        this.activity = activity;
        this.statKey = "google_adview";
        createAdView();
    }

    /**
     * Builds a new view, starts its request and attaches it hidden. If a step throws, the
     * exception is only logged, and adView keeps whatever was assigned to it before the throw.
     */
    public void createAdView() {

        Log.d("GoogleViewAd" ,"准备加载横幅广告");
        try
        {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
            // The listener is set before loadAd so that the result of this first request reaches
            // it.
            adView.setAdListener(listener);

            // 加载广告
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);

            // Full width and content height. The vertical position is not set by these params;
            // applyLayout sets it later through setY.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.addContentView(adView,lp);
            // Hidden right after it is attached, so it stays out of sight until setVisible(true).
            adView.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            Log.d("GoogleViewAd" ,"加载横幅广告失败"+e.toString());

        }

    }

    /**
     * Stored as a fraction of the screen height. It takes effect at the next setVisible(true).
     */
    public void setOffset(float offset)
    {
        this.offset = offset;
    }

    /**
     * 0 leaves the view's y at 0.
     */
    private   float offset = 0;
    /**
     * 1 leaves the view at its natural size. Only values above 1 change the offset in applyLayout.
     */
    private   float scale = 1.0f;
    /**
     * Only stored here; it is applied together with the offset at the next show.
     */
    public   void  setScale(float s)
    {
        this.scale = s;
    }

    /**
     * Positions and scales the view from the stored offset and scale. When there is no view it
     * does nothing.
     */
    private void applyLayout()
    {
        if(adView == null) return;

        Display display=activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm=new DisplayMetrics();
        display.getMetrics(dm);
        // getRealMetrics overwrites the values just read, so height is the full display height,
        // including system bars.
        display.getRealMetrics(dm);
        int height=dm.heightPixels;
        float offset = this.offset;
        if(scale > 1)
        {
            // Only this show's offset grows. Example: scale 1.5 and offset 0.6 gives 0.6 +
            // 0.25*0.6 = 0.75, on every show.
            offset +=(scale-1)/2*offset;
        }

        Log.d("GoogleViewAd" , "屏幕尺寸 W:"+dm.widthPixels+" H:"+dm.heightPixels+" offset:"+offset+"scale"+scale);
        // Example: on a 2000-pixel-tall display with offset 0.5 and scale 1, the view's y is set
        // to 1000 pixels.
        adView.setY(height*offset);

        // Scaling changes how the view is drawn around its pivot, not its layout size.
        adView.setScaleX(scale);
        adView.setScaleY(scale);

    }

    public void setSize(int x, int y){
        Log.d("GoogleViewAd" ,"设置尺寸: "+x+"  h:"+y);
        size.x = x;
        size.y=y;
    }

    /**
     * A null view is built again and reports 0. Showing reapplies the layout and reports 1.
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
                Log.d("GoogleViewAd" ,"关闭横幅广告");

                adView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // The layout is reapplied on every show, so offset or scale changes made while the view
        // was hidden take effect here.
        applyLayout();
        adView.setVisibility(View.VISIBLE);
        Native.viewAdShowResult(1);

    }

    @Override
    public boolean hasAd(){
        if(adView == null) return false;
        // True once adView has loaded: it exists and is no longer loading. It is false after a
        // failed load clears adView.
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
            // Removing the view from its parent takes the destroyed view out of the activity's
            // content.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = null;
            if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                //服务器内部错误
                Log.d("GoogleViewAd" ,"onViewAdFailedToLoad: ERROR_CODE_INTERNAL_ERROR");
            }else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                Log.d("GoogleViewAd" ,"onViewAdFailedToLoad: ERROR_CODE_INVALID_REQUEST");
            }else  if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                Log.d("GoogleViewAd" ,"onViewAdFailedToLoad: ERROR_CODE_NETWORK_ERROR");
            }else  if (i == AdRequest.ERROR_CODE_NO_FILL) {
                Log.d("GoogleViewAd" ,"onViewAdFailedToLoad: ERROR_CODE_NO_FILL");
            }else {
                Log.d("GoogleViewAd" ,"onViewAdFailedToLoad: other!!!");
            }
        }

        @Override
        public void onAdLoaded() {
            Log.d("GoogleViewAd" ,"加载成功");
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

    @Override
    public void show(AdsShowCallback callback) {
        // hasAd is false when there is no view or the view is still loading. In that case the
        // caller gets 1 at once, the failure is counted and a load starts. Otherwise the callback
        // is only stored, and setVisible controls what is on screen.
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
            Log.d("GoogleViewAd", "The interstitial wasn't loaded yet.");
            statShow_fail();
            loadAd();
        }
    }

    @Override
    protected void loadAd() {
        // With no view, createAdView builds one and issues its own request, so returning here
        // avoids a second request. Otherwise the existing view reloads in place.
        statRequest();
        if (adView == null) {
            createAdView();
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    private Point size = new Point();
}
