/*
 * Static bridge between the Android host and the game's JavaScript running in Cocos2d-x. setup
 * must store the activity in _activity before any method that uses it is called. Calls into script
 * are queued on the GL thread and evaluated with Cocos2dxJavascriptJavaBridge.evalString, while
 * view and analytics work is posted to the UI thread. Other methods answer script queries about
 * the device (identifier, language, screen size, debug build, package) or start system activities
 * for links, email and a web view. GoogleRewardAd calls pauseAllSound and resumeAllSound around
 * its ads.
 */
package com.ads.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.puzzlegame.fruitcraft2.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Native {
    private final static String TAG = "Native";
    /**
     * Set by setup. Every method that touches the activity throws NullPointerException while it is
     * still null.
     */
    protected static AppActivity _activity;

    /**
     * 获取设备UUID
     *
     * @return 设备UUID
     */
    public static String GetUUID() {

        UUID uuid = null;

        synchronized (AppActivity.class) {
            final String androidId = Settings.Secure
                    .getString(Cocos2dxActivity.getContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            try {
                // A name-based UUID is derived from ANDROID_ID unless it equals this one constant.
                // In that case the telephony device ID is used instead, and if that is null a
                // random UUID is made.
                if (!"9774d56d682e549c".equals(androidId)) {
                    // nameUUIDFromBytes hashes the bytes, so the same ID always gives the same
                    // UUID string.
                    uuid = UUID.nameUUIDFromBytes(androidId
                            .getBytes("utf8"));
                } else {
                    String deviceId = ((TelephonyManager) Cocos2dxActivity
                            .getContext().getSystemService(
                                    Context.TELEPHONY_SERVICE)).getDeviceId();

                    if (deviceId != null) {
                        uuid = UUID.nameUUIDFromBytes(deviceId
                                .getBytes("utf8"));
                    } else {
                        // Nothing stores this random UUID, so in this branch each call returns a
                        // different value.
                        uuid = UUID.randomUUID();
                    }
                }

            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        if (uuid != null) {
            Log.d("GETUID", uuid.toString());
            return uuid.toString();

        } else {
            Log.d("GETUID", "获取失败");
            return "";
        }

    }

    public static String getLanguage() {
        return AppInfoUtils.getLanguage(_activity.getApplicationContext());
    }

    public static String getSize() {
        final Display display = _activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        String size_info_str = "";
        //这种方式包含了底部虚拟按键占据的区域
        display.getRealMetrics(dm);
        Log.d(TAG, "获取屏幕尺寸 w:" + dm.widthPixels + " h:" + dm.heightPixels);
        try {
            // The result is a JSON string such as {"width":1080,"height":2400,"density":2.75}. On
            // a JSON error an empty string is returned instead.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("width", dm.widthPixels);
            jsonObject.put("height", dm.heightPixels);
            jsonObject.put("density", dm.density);
            size_info_str = jsonObject.toString();
        } catch (JSONException e) {
            Log.d(TAG, "获取屏幕尺寸失败");
        }

        return size_info_str;
    }

    public static boolean isDebug() {
        try {
            // BuildConfig is looked up by the runtime package name. Any failure, such as no class
            // by that name, yields false.
            Class<?> clazz = Class.forName(packageName() + ".BuildConfig");
            Field debugField = clazz.getDeclaredField("DEBUG");
            debugField.setAccessible(true);
            // DEBUG is static, so the object argument to getBoolean is ignored.
            return debugField.getBoolean(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This evaluates Native.nativeHandler(type, value, extra) on the GL thread, where the script
     * engine runs. An Integer is passed as a number and anything else is escaped and wrapped in
     * single quotes. For example, js(3, "ok", "x") gives Native.nativeHandler(3,'ok','x');.
     */
    public static void js(final int type, final Object value, final String extra) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Object s = value;
                if (!(value instanceof Integer)) {
                    // String.valueOf turns a null value or extra into the text null, so script
                    // receives 'null' in quotes rather than a script null.
                    s = "'" + GameWebViewAd.escapeJsString(String.valueOf(value)) + "'";
                }
                Cocos2dxJavascriptJavaBridge.evalString("Native.nativeHandler(" + type + "," + s + ",'" + GameWebViewAd.escapeJsString(String.valueOf(extra)) + "');");
            }
        };
        _activity.runOnGLThread(runnable);
    }

    public static void needUpdateTime() {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("Native.needUpdateTime();");
            }
        });
    }

    public static void normal(final int code, final String message) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                // Value and extra are passed as script null, unlike js, which passes strings or
                // numbers.
                Cocos2dxJavascriptJavaBridge.evalString("Native.nativeHandler(" + code + ",null, null);");
            }
        });
    }

    public static void openMain(final int code, final String message) {
        // Without storage read permission the email is not sent. The request dialog is shown
        // instead, and nothing here retries the email after the grant.
        if (MyPermissions.checkPermission(_activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            sendEmail(message);
        } else {
            MyPermissions.requestMutiPermission(_activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public static void openURL(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // startActivity throws ActivityNotFoundException when no installed app handles the URL.
        _activity.startActivity(intent);
        Log.d("打开网页", url);
    }

    public static void openWebView(final String url) {
        Log.d("WebViewAd:", "" + url);
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call adds a new GameWebView to the layout, and earlier ones are not removed
                // here.
                GameWebView gameWebView = new GameWebView(_activity);
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                _activity.GetLayerOut().addView(gameWebView, mLayoutParams);
                gameWebView.SetWebViewRect(50, 200, 360, 360);
                gameWebView.loadUrl(url);
            }
        });
    }

    public static String packageName() {
        return _activity.getApplicationInfo().packageName;
    }

    public static void pauseAllSound() {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("Native.pauseAllSound();");
            }
        });
    }

    public static void resumeAllSound() {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("Native.resumeAllSound();");
            }
        });
    }

    private static void sendEmail(String message) {
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        String[] email = {"support@example.com"};
        String title = _activity.getResources().getString(R.string.app_name);
        // message is a format string taking four %s values in order: device brand, OS version, app
        // version name and APN type, for example "Device:%s OS:%s Ver:%s Net:%s".
        String content = String.format(message, AppInfoUtils.getDeviceBrand(), AppInfoUtils.getOsVersion(),
                AppInfoUtils.getVersionName(_activity), AppInfoUtils.getAPNType(_activity));
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // createChooser shows the app picker each time instead of opening a default mail app.
        _activity.startActivity(Intent.createChooser(intent, ""));
    }

    public static void setup(AppActivity activity) {
        _activity = activity;
    }

    public static void stat(final String eventName) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "stat: " + eventName);
                // The event is logged and forwarded on the UI thread, not on the calling thread.
                FirebaseAnalyticsMgr.CustomEvent(eventName);

            }
        });

    }

    public static void stat2(final String eventName, final String par) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "stat2: " + eventName + ":" + par);

                FirebaseAnalyticsMgr.CustomEvent(eventName, par);

            }
        });
    }

    public static void viewAdShowResult(final int result) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // result is inserted as a number into the script call, which runs on the GL
                // thread.
                Cocos2dxJavascriptJavaBridge.evalString("Native.viewAdShowResult(" + result + ");");
            }
        };
        _activity.runOnGLThread(runnable);
    }
}
