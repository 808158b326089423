/*
 * A WebView set up for ad pages, with JavaScript, DOM storage and zoom on and caching off. Link
 * navigations go through a list of URL handlers, at most one per handler type. OpenUrl records the
 * URL and loads it. SetWebViewRect places the view with FrameLayout pixel margins and size.
 */
package com.ads.sdk;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 游戏网页控件
 */
public class GameWebView extends WebView {
	
	final  String TAG =  "GameWebView";
	private AppActivity mActivity;
    private String mJSScheme = "";
    private String mUrl = "";
    /**
     * Handlers are consulted in insertion order. AddIntercept keeps the getType values unique, so
     * a handler whose type is already present is dropped.
     */
    private ArrayList<WebViewUrlHandler> mInterceptList = new ArrayList<WebViewUrlHandler>();

    public GameWebView(AppActivity activity) {
        super(activity);
        this.mActivity = activity;
        Init();
    }

    private void Init(){
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        
        // The intercepting client is what lets mInterceptList see navigations. With the default
        // client the handlers would never be called.
        setWebViewClient(new InterceptWebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    public void AddIntercept(WebViewUrlHandler intercept){
        // Linear scan: if any registered handler has the same type, the new one is ignored rather
        // than replacing it.
        for (WebViewUrlHandler func : mInterceptList) {
            if(func.getType() == intercept.getType()){
                return;
            }
        }

        mInterceptList.add(intercept);
    }

    public void OpenUrl(String url){
        mUrl = url;
       loadUrl(url);
    }



    public void SetWebViewRect(int x, int y, int width, int height){
    	
    	FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    	
    	param.leftMargin = x;
    	param.topMargin = y;
    	
    	// The MATCH_PARENT values given above are overwritten here by the exact pixel width and
    	// height.
    	param.width = width;
    	param.height = height;
    	
    	setLayoutParams(param);
    }

    class InterceptWebViewClient extends WebViewClient {

        /**
         * Each handler is called in turn with the view and URL, and their results do not change
         * the outcome. Returning true tells the WebView not to load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        	
        	Log.d("WebViewAd:", "加载网页:"+ url);

            for (WebViewUrlHandler func : mInterceptList) {
                if(func.shouldOverrideUrl(view, url)){
                    continue;
                }
            }
             
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
