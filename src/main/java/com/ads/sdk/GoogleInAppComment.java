/*
 * Connects a Cocos JavaScript game to the Google Play in-app review flow. Init must run first,
 * because it stores the activity and creates the ReviewManager that Start uses. Start asks for a
 * ReviewInfo and launches the review flow with it. When the launch finishes or the request fails,
 * the game is called back through a script posted to the GL thread.
 */
package com.ads.sdk;

import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GoogleInAppComment {
    private static org.cocos2dx.javascript.AppActivity _activity;
    private static ReviewManager Manager;
    private static String TAG = "GoogleInAppComment"; //log信息

    private static void CallCompleteToCocosGame() {
        Log.d(TAG, "回调cocos：GoogleInAppCommentNative.GoogleInAppCommentComplete();");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("GoogleInAppCommentNative.GoogleInAppCommentComplete();");
            }
        };
        _activity.runOnGLThread(runnable);
    }

    public static void Init(org.cocos2dx.javascript.AppActivity activity) {
        _activity = activity;
        Manager = ReviewManagerFactory.create(activity);
    }

    //拉起应用内评论
    public static void Start(){
        Log.d(TAG, "开始应用内评论");
        // requestReviewFlow is asynchronous, and this listener runs once with either a ReviewInfo
        // or a failure.
        Manager.requestReviewFlow().addOnCompleteListener(task -> {
            if(task.isSuccessful()){   //获取应用内评论对象
                Log.d(TAG, "成功获取应用内评论对象");
                ReviewInfo reviewInfo = task.getResult();

                // The completion listener fires whether or not the user actually left a review,
                // since the Play review API does not report that.
                Manager.launchReviewFlow(_activity, reviewInfo).addOnCompleteListener(launchTask -> {
                    Log.d(TAG, "应用内评论结束");
                    //回调Cocos
                    CallCompleteToCocosGame();
                });
            }
            else{
                // The game is told the flow ended here too.
                Log.w(TAG, "应用内评论出错");
                CallCompleteToCocosGame();
            }
        });
    }
}
