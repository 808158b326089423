/*
 * Connects Facebook login and app events to the Cocos game script. Init stores the activity,
 * registers one login callback with a shared CallbackManager and creates the event logger;
 * AppActivity then forwards activity results to onActivityResult so that callback can fire. Login
 * first tries a quick login-status lookup and falls back to the interactive read-permission login,
 * while FastLogin only tries the lookup. Outcomes reach the script through
 * FacebookNative.FacebookLoginCallback, with true plus user id, quoted name, token and application
 * id, or with false and empty strings. LoginState caches the login status.
 */
package com.ads.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class FacebookMgr {
    /**
     * Set by Init. CallCocosGame, FastLogin, Login and LogOut dereference it without a check, so
     * they must not run before Init.
     */
    public static org.cocos2dx.javascript.AppActivity _activity=null;
    /**
     * Created once in Init and receives forwarded activity results; onActivityResult ignores
     * results while it is null.
     */
    static CallbackManager callbackManager;
    /**
     * -1 means not yet checked, 0 logged out and 1 logged in. Cancel, error, quick-login failure
     * and LogOut reset it to -1 so the next CheckIsLoggedIn reads the stored token again.
     */
    static int LoginState=-1;
    /**
     * Null until the end of Init; each CustomEvent overload returns without logging while it is
     * null.
     */
    static AppEventsLogger logger;
    static final  String TAG="FacebookMgr:";

    /**
     * Posts s to the GL thread of _activity, where it is evaluated as JavaScript in the Cocos
     * engine.
     */
    static void CallCocosGame(final String s){
        Log.d(TAG,"返回："+s);
        Runnable r = new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(s);
            }
        };
        _activity.runOnGLThread(r);
    }
    /**
     * Starts an asynchronous Graph /me request limited to the id and name fields. The callback
     * runs when the request completes.
     */
    static void GetUserIdAndName(AccessToken accessToken,GraphRequest.GraphJSONObjectCallback callback)
    {
        GraphRequest request = GraphRequest.newMeRequest(accessToken,callback);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }
    /**
     * Registering the callback here means that interactive logins started by Login report back
     * through onSuccess, onCancel or onError below.
     */
    public static void Init(org.cocos2dx.javascript.AppActivity activity){
        _activity=activity;
        callbackManager = CallbackManager.Factory.create();

//GetLoginStatus
        LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // LoginState is set to logged in before the name lookup. CheckIsLoggedIn therefore
                // returns true even if that lookup fails and the script receives a failure.
                LoginState=1;
                final AccessToken accessToken =loginResult.getAccessToken();

                GetUserIdAndName(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            CustomEvent("uerLoginSuccess",accessToken.getUserId());
                            Log.d(TAG,"登陆成功 userId: "+accessToken.getUserId()+"  ApplicationId: "+accessToken.getApplicationId()+" name: "+object.getString("name"));
                            // JSONObject.quote escapes the name into a string literal, so a name
                            // such as O"Neil becomes "O\"Neil" and still forms one argument. The
                            // id, token and application id are placed inside plain double quotes.
                            CallCocosGame("FacebookNative.FacebookLoginCallback(true,\""+accessToken.getUserId()+"\","+JSONObject.quote(object.getString("name"))+",\""+accessToken.getToken()+"\",\""+accessToken.getApplicationId()+"\");");
                        }
                        catch (Exception e)
                        {
                            // A null object or a missing name field throws above, and the script
                            // is then told that login failed.
                            Log.d(TAG, "获取名称图谱api失败 e:" + e.toString());
                            LoginFailToCocos();
                        }
                    }
                });

            }

            @Override
            public void onCancel() {
                Log.d(TAG, "取消登陆");
                LoginState=-1;
                CustomEvent("uerLoginStartCancel");
                LoginFailToCocos();
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG, "登陆失败");
                if(null!=exception)
                {
                    CustomEvent("uerLoginStartError",exception.toString());
                }
                else
                {
                    CustomEvent("uerLoginStartError","no message");
                }
                LoginState = -1;
                LoginFailToCocos();
            }
        });



        // Seeds LoginState from the stored access token at startup: a current, unexpired token
        // gives 1, anything else gives 0.
        CheckIsLoggedIn();

        logger = AppEventsLogger.newLogger(_activity);
    }
    static  void  LoginFailToCocos(){
        CallCocosGame("FacebookNative.FacebookLoginCallback(false,\"\",\"\",\"\",\"\");");
    }
    /**
     * Looks for an existing login without showing the login dialog. On failure or error it reports
     * failure and does not fall back to the interactive login.
     */
    public static void FastLogin(){
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                LoginManager.getInstance().retrieveLoginStatus(_activity, new LoginStatusCallback(){
                    @Override
                    public void onFailure() {
                        LoginState=-1;
                        Log.d(TAG, "取消快速登陆");
                        LoginFailToCocos();
                    }

                    @Override
                    public void onError(Exception exception) {
                        LoginState=-1;
                        Log.d(TAG, "快速登陆失败");
                        LoginFailToCocos();
                    }

                    @Override
                    public void onCompleted(AccessToken currentAccessToken) {
                        LoginState=1;
                        Log.d(TAG, "快速登陆成功" + currentAccessToken.toString());
                        // Success here reads the cached Profile instead of making a Graph request.
                        // With no profile the script is told login failed, although LoginState is
                        // already 1.
                        Profile profile = Profile.getCurrentProfile();
                        if (profile == null) {
                            LoginFailToCocos();
                            return;
                        }

                        CallCocosGame("FacebookNative.FacebookLoginCallback(true,\""+profile.getId()+"\","+JSONObject.quote(profile.getName())+",\""+currentAccessToken.getToken()+"\",\""+currentAccessToken.getApplicationId()+"\");");
                    }
                }
                );
            }
        });
    }
    /**
     * Only a call made while the state is -1 reads the stored access token. For example, a state
     * of 0 returns false without checking the token again, while -1 triggers a fresh check.
     */
    public static boolean CheckIsLoggedIn(){
        if(-1!=LoginState){
            return 1==LoginState;
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        LoginState=(accessToken != null && !accessToken.isExpired())?1:0;
        Log.d(TAG,"登陆状态"+LoginState);
        return 1==LoginState;
    }
    public static void Login(){
        Log.d(TAG, "登陆");
        // Every Login call also sends this Firebase test event.
        FirebaseAnalyticsMgr.CustomEvent("test","firstTestEvent");
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                CustomEvent("uerLoginStart");
                LoginManager.getInstance().retrieveLoginStatus(_activity, new LoginStatusCallback(){

                    @Override
                    public void onFailure() {
                        // When no earlier login is found, the interactive login with
                        // public_profile starts. Its result arrives through onActivityResult and
                        // the callback registered in Init.
                        Log.d(TAG, "快捷登陆失败");
                        //未登录 执行普通登陆
                        LoginManager.getInstance().logInWithReadPermissions(_activity, Arrays.asList("public_profile"));
                    }

                    @Override
                    public void onError(Exception exception) {
                        Log.d(TAG, "快捷登陆错误");
                        //未登录 执行普通登陆
                        LoginManager.getInstance().logInWithReadPermissions(_activity, Arrays.asList("public_profile"));
                    }

                    @Override
                    public void onCompleted(final AccessToken accessToken) {
                        Log.d(TAG, "快捷登陆成功");

                        // A quick login success goes through the same name lookup and script call
                        // as onSuccess in Init.
                        LoginState=1;

                        GetUserIdAndName(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    CustomEvent("uerLoginSuccess",accessToken.getUserId());
                                    Log.d(TAG,"登陆成功 userId: "+accessToken.getUserId()+"  ApplicationId: "+accessToken.getApplicationId()+" name: "+object.getString("name"));
                                    CallCocosGame("FacebookNative.FacebookLoginCallback(true,\""+accessToken.getUserId()+"\","+JSONObject.quote(object.getString("name"))+",\""+accessToken.getToken()+"\",\""+accessToken.getApplicationId()+"\");");
                                }
                                catch (Exception e)
                                {
                                    Log.d(TAG,"获取名称图谱api失败 e:"+e.toString());
                                    LoginFailToCocos();
                                }
                            }
                        });

                    }
                });

            }
        });

    }

    /**
     * Logs out on the UI thread and resets LoginState to unknown so the next CheckIsLoggedIn
     * rereads the token; the script is not notified.
     */
    public static void LogOut(){

        Log.d(TAG,"注销");
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                 LoginManager.getInstance().logOut();

                 LoginState=-1;
            }
        });

    }

    /**
     * Forwards results on the UI thread to the CallbackManager created in Init; results that
     * arrive before Init are dropped.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(null==callbackManager)
            return;
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Requests /<uId>/likes with the current access token and only logs the response. Each log
     * line has its own try, so a missing error or body does not stop the other.
     */
    public static void  UserLikes(String uId){
        Log.d(TAG, "查看likes userId:" + uId);
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/"+uId+"/likes",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            Log.d(TAG, "err:" + response.getError().toString());
                        }
                        catch (Exception e)
                        {

                        }
                          try {
                              Log.d(TAG, "json:" + response.getJSONObject().toString());
                          }
                          catch (Exception e)
                          {

                          }

                    }
                });
        request.executeAsync();
    }


    /**
     * The CustomEvent overloads log to the Facebook event logger on the UI thread.
     */
    public static void CustomEvent(final String e) {
        if(null==logger)
            return;

        Log.d(TAG, "自定义事件 e:"+e);
        // Log an app event
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                logger.logEvent(e);
            }
        });

    }
    public static void CustomEvent(final String e,final int d) {
        if(null==logger)
            return;

        Log.d(TAG, "自定义事件 e:"+e+" d:"+d);
        // Log an app event
        _activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Bundle params = new Bundle();
                // The parameter key is the decimal text of d, so d = 5 logs {"5": 5}.
                params.putInt(""+d, d);
                logger.logEvent(e,params);
            }
        });

    }
    public static void CustomEvent(final String e,final String d) {
        if(null==logger)
            return;

        Log.d(TAG, "自定义事件 e:"+e+" d:"+d);
        // Log an app event
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                // d is used as both the parameter key and the value, so a user id 123 logs {"123":
                // "123"}.
                params.putString(d, d);
                logger.logEvent(e,params);
            }
        });

    }
}
