/*
 * Sends custom Firebase Analytics events on the UI thread, with no parameter, one string parameter
 * or one integer parameter. Init stores the activity and the analytics instance, then logs a first
 * test event. Before Init every CustomEvent call returns without logging, because both fields are
 * still null. In the string and integer overloads the event name is also used as the parameter
 * key.
 */
package com.ads.sdk;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FirebaseAnalyticsMgr {
    private static FirebaseAnalytics mFirebaseAnalytics;

    final static String TAG="FirebaseAnalyticsMgr:";
    public static org.cocos2dx.javascript.AppActivity _activity;

    static void CallCocosGame(final String s){
        Log.d(TAG,"返回："+s);
        Runnable r = new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(s);
            }
        };
        _activity.runOnGLThread(r);
    }
    static  void  LoginFailToCocos(){
    }

    public static void Init(org.cocos2dx.javascript.AppActivity activity) {
        _activity = activity;
//        调用实例
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        CustomEvent("test", "firstTestEvent");
    }
    /**
     * The event is logged with an empty Bundle rather than null parameters.
     */
    public static void CustomEvent(final String e) {
        if(null==mFirebaseAnalytics||null==_activity)
            return;

        Log.d(TAG, "自定义事件 e:"+e);
        // Log an app event
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent(e,bundle);
            }
        });

    }
    public static void CustomEvent(final String e,final String d) {
        if(null==mFirebaseAnalytics||null==_activity)
            return;

        Log.d(TAG, "自定义firebase事件 e:"+e+" d:"+d);
        // Log an app event
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // For example, CustomEvent("level", "3") logs the event level with {level: "3"}.
                bundle.putString(e, d);
                mFirebaseAnalytics.logEvent(e, bundle);
            }
        });

    }
    public static void CustomEvent(final String e,final int d) {
        if(null==mFirebaseAnalytics||null==_activity)
            return;

        Log.d(TAG, "自定义事件 e:"+e+" d:"+d);
        // Log an app event
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Bundle bundle = new Bundle();
                // CustomEvent("score", 40) logs the event score with the integer parameter {score:
                // 40}.
                bundle.putInt(e, d);
                mFirebaseAnalytics.logEvent(e, bundle);
            }
        });

    }
}
