/*
 * Wraps a GameWebView as an ad overlay that the game controls. A constructor builds the view on
 * the UI thread, adds it hidden to the activity's layer and registers a UrlInterceptor. Show,
 * Hide, OpenUrl and SetWebViewRect act on that view and do nothing until it exists. When the page
 * navigates anywhere other than the opened URL, the interceptor reports it to the game's
 * JavaScript on the GL thread by calling Native.WebViewAdClick with the escaped URL.
 */
package com.ads.sdk;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 游戏网页控件
 */
public class GameWebViewAd {

    private AppActivity mActivity;
    private GameWebView mWebView;
    /**
     * The last URL passed to OpenUrl. The interceptor treats a navigation to exactly this URL as
     * the page itself, not as a click.
     */
    private String mUrl = "";
    final String TAG = "GameWebViewAd";

    /**
     * The view is created later on the UI thread, so mWebView stays null until then. Every call
     * returns early in that case.
     */
    public GameWebViewAd(AppActivity activity) {
        this.mActivity = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView = new GameWebView(mActivity);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                mActivity.GetLayerOut().addView(mWebView, param);

                Log.d("WebViewAd:", "添加网页广告");
                mWebView.AddIntercept(new UrlInterceptor());
                mWebView.setVisibility(View.INVISIBLE);

            }
        });
    }

    public void Hide(){
        if(mWebView == null){
            return;
        }
    	mWebView.setVisibility(View.INVISIBLE);
    }

    public void OpenUrl(String url){
        if(mWebView == null){
            return;
        }
        mUrl = url;
        mWebView.OpenUrl(url);
    }

    public void SetWebViewRect(float dpX, float dpY, float dpWidth, float dpHeight){
        if(mWebView == null){
            return;
        }


        // The int casts truncate, so 10.9 becomes 10. The values reach the view as pixel margins
        // and sizes with no density conversion.
        mWebView.SetWebViewRect((int)dpX, (int)dpY, (int)dpWidth, (int)dpHeight);
    }


    public void Show(){
        if(mWebView == null){
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
    }


    /**
     * Like the first constructor, but it sizes and places the view from the screen's real pixel
     * size, read on the UI thread.
     */
    public GameWebViewAd(AppActivity activity, final float spX, final float spY, final float spWidth, final float spHeight) {


        this.mActivity = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView = new GameWebView(mActivity);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                //这里根据设计时的基准尺寸进行转化
                WindowManager wm = mActivity.getWindowManager();
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);

                //基准尺寸是 1080 * 1920
                float rateX = dm.widthPixels / 1080.0f;
                float rateY = dm.heightPixels / 1920.0f;

                // X, width and height scale by rateX, while y is multiplied by the whole screen
                // height, so spY acts as a fraction of it. Example: on a 1440x2560 screen rateX is
                // 1.333, so spX 300 gives 400 px and spY 0.5 gives 1280 px.
                float localX = spX * rateX;
                float localY = spY * dm.heightPixels;
                float localW = spWidth * rateX;
                float localH = spHeight * rateX;
                
                Log.d(TAG, "获取特殊屏幕尺寸 sp x:"+rateX+" y:"+rateY
                		+" l:"+localX+" t:"+localY
                		+" w:"+localW+" h:"+localH
                		);
                
                param.leftMargin = (int) localX;
                param.topMargin = (int) localY;

                param.width = (int) localW;
                param.height = (int) localH;

                mWebView.setPivotX(0);
                mWebView.setPivotY(1);
                mActivity.GetLayerOut().addView(mWebView, param);

                Log.d("WebViewAd:", "添加网页广告");
                mWebView.AddIntercept(new UrlInterceptor());
                mWebView.setVisibility(View.INVISIBLE);


            }
        });
    }



    static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\'' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x7f || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private class UrlInterceptor implements WebViewUrlHandler {
        /**
         * Always type 0. GameWebView keeps one handler per type, so a second UrlInterceptor added
         * to the same view is ignored.
         */
        private int interceptId = 0;
        @Override
        public int getType() {
            return interceptId;
        }

        @Override
        public boolean shouldOverrideUrl(final WebView view, final String url) {
        	// A navigation to the opened URL returns true and sends nothing. Any other URL counts
        	// as an ad click.
        	if(url.equals(mUrl)) {
        		return true;
        	}else {
        		// The bridge call is posted to the GL thread instead of being evaluated on the
        		// WebView callback's thread.
        		mActivity.runOnGLThread(new Runnable() {
            		@Override
            		public void run() {
            			Cocos2dxJavascriptJavaBridge.evalString("Native.WebViewAdClick(\""+escapeJsString(url)+"\");");
            		}
            	});
        		return false;
        	}
        	
        }
    }
}
