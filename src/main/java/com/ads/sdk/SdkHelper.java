/*
 * Fetches the remote configuration for this app and keeps the device identity used to request it.
 * initConfig allows one fetch at a time. requestConfig runs on a new thread, builds device and app
 * fields plus an MD5 auth value, posts them as form data and parses the JSON reply. From the reply
 * it persists the server-assigned uuid and keeps ptid, which later requests send back and which
 * fetchLightConfig requires. activity must be set before any fetch, since the identifiers and
 * SharedPreferences come from it.
 */
package com.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

class SdkHelper {
    /**
     * Must be set before any fetch or getter, because all identifiers and preferences are read
     * through it.
     */
    public static Activity activity;
    public static JsonObject config;
    /**
     * Guards initConfig against overlapping fetches. It is reset only on the failing paths, so
     * after a usable config any later initConfig call returns at once.
     */
    public static boolean configLoading;
    /**
     * Server-issued id from the last reply. It is sent back as ptid ("0" when unset) and cleared
     * when a reply lacks it.
     */
    public static String ptid;
    /**
     * Overrides the default API base when it is non-empty.
     */
    public static String serverUrl;

    private static String deviceId;
    private static String uuid;

    public static String getSdkVersion() {
        return "4.1";
    }

    public static void initConfig(final ConfigCallback callback) {
        if (configLoading) {
            return;
        }
        configLoading = true;
        fetchPtask(new ConfigCallback() {
            @Override
            public void onConfigReceived(JsonObject config) {
                // A failed fetch resets the flag so initConfig can be retried. callback is not
                // invoked on any failure path.
                if (config == null) {
                    configLoading = false;
                    return;
                }
                // The config is stored before the checks below, so even a disabled config or one
                // without a url is kept.
                SdkHelper.config = config;
                JsonElement enableValue = config.get("enable");
                if (enableValue != null) {
                    // The app counts as enabled unless "enable" is present with getAsInt() equal to 0. A
                    // missing entry leaves it enabled.
                    boolean enable = enableValue.getAsInt() != 0;
                    if (!enable) {
                        configLoading = false;
                        return;
                    }
                }
                JsonElement urlValue = config.get("url");
                if (urlValue != null) {
                    String url = urlValue.getAsString();
                    // An empty or missing url also stops here, so callback only sees configs that
                    // are enabled and carry a non-empty url.
                    if (url.length() < 1) {
                        configLoading = false;
                        return;
                    }
                } else {
                    configLoading = false;
                    return;
                }
                if (callback != null) {
                    // This runs on the fetch thread, not the caller's thread.
                    callback.onConfigReceived(config);
                }
            }
        });
    }

    public static String getAppId() {
        return activity.getApplication().getApplicationInfo().packageName;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppName() {
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);

            // Appending "" turns the CharSequence label into a String.
            return packageManager.getApplicationLabel(packInfo.applicationInfo) + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getVersionName() {
        try {
            PackageManager localPackageManager = activity.getPackageManager();
            PackageInfo packageInfo = localPackageManager.getPackageInfo(
                    activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0";
    }

    public static String getDeviceType() {
        return "Android";
    }

    public static String getDeviceId() {
        SharedPreferences preferences = activity.getSharedPreferences("com.cnwr", Context.MODE_PRIVATE);
        // The device id is cached in preferences, so the hash is computed only on the first call.
        deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The id is stored as the 40-character lowercase SHA-1 hex of ANDROID_ID.
            deviceId = sha1(id);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("deviceId", deviceId);
            // commit writes before returning, so a later read sees the value.
            editor.commit();
        }
        return deviceId;
    }

    public static String getStoredUuid() {
        SharedPreferences preferences = activity.getSharedPreferences("com.cnwr", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no uuid has been saved.
        String u = preferences.getString("kkkkkkk_uuid", "");
        uuid = u;
        return u;
    }

    public static String sha1(String info) {
        return digestHex(info, "SHA-1");
    }

    public static String md5(String info) {
        return digestHex(info, "MD5");
    }

    private static String digestHex(String info, String method) {
        try {
            MessageDigest sha = MessageDigest.getInstance(method);
            // getBytes uses the platform default charset.
            sha.update(info.getBytes());
            byte[] digest = sha.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Bytes are signed, so negatives are shifted into 0–255. For example, byte -1
                // becomes 255 and is printed as ff.
                int v = digest[i];
                if (v < 0) {
                    v += 256;
                }
                // Values below 16 get a leading zero so each byte takes two digits: 10 becomes 0a.
                // The output is 40 characters for SHA-1 and 32 for MD5.
                if (v < 16) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // null is returned if the algorithm is unavailable.
            return null;
        }
    }

    public static void fetchPtask(final ConfigCallback callback) {
        requestConfig(callback, "ptask");
    }

    protected static void requestConfig(final ConfigCallback callback, final String apiName) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String loadServerUrl = serverUrl;
                // Falls back to the built-in API base when serverUrl is null or empty.
                if (loadServerUrl == null || loadServerUrl.length() < 1) {
                    loadServerUrl = "https://x.sdk.example/small-app-api/index.php/api3";
                }
                String url = loadServerUrl + "/" + apiName;

                Date now = new Date();
                // Time is in seconds with six decimals. For example, 1500 ms gives 1.500000.
                String t = String.format("%f", now.getTime() / 1000.0);
                String ptid = SdkHelper.ptid;
                if (ptid == null || ptid.length() < 1) {
                    ptid = "0";
                }
                String myUuid = getStoredUuid();
                if (myUuid == null) {
                    myUuid = "";
                }
                String appId = getAppId();
                String appName = getAppName();
                String lang = getLanguage();
                String appVer = getVersionName();
                String deviceType = getDeviceType();
                String devId = getDeviceId();
                String sdkVer = getSdkVersion();

                Map<String, String> param = new HashMap<>();//创建MAP

                param.put("app_id", appId);
                param.put("app_name", appName);
                param.put("app_lang", lang);
                param.put("app_ver", appVer);
                param.put("deviceType", deviceType);
                param.put("t", t);//时间
                param.put("ptid", ptid);
                // uuid is sent only once one is stored, but it enters the auth string even when
                // empty.
                if (myUuid.length() > 0) {
                    param.put("uuid", myUuid);
                }

                param.put("deviceId", devId);


                param.put("sdk_ver", sdkVer);
                String param_str = "";
                String key1 = "YOUR_AUTH_KEY_1";
                String key2 = "YOUR_AUTH_KEY_2";
                // The auth value is md5 of appId, appName, lang, uuid, deviceId, t, ptid and the
                // first key, joined by commas. That hash is then hashed again with ",ok," and the
                // second key appended. app_ver, deviceType and sdk_ver are not covered.
                param_str += appId + ",";
                param_str += appName + ",";
                param_str += lang + ",";
                param_str += myUuid + ",";
                param_str += devId + ",";
                param_str += t + ",";
                param_str += ptid + ",";
                param_str += key1;
                param_str = md5(param_str);
                param_str += ",ok," + key2;
                param_str = md5(param_str);
                param.put("auth", param_str);

                JSONObject paramJson = new JSONObject(param);
                JsonObject result = null;
                try {
                    URL url_obj = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) url_obj.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);

                    // The whole parameter map is sent as one form field, data, holding URL-encoded
                    // JSON.
                    String urlParameters = "data=" + URLEncoder.encode(paramJson.toString(), "UTF-8");
                    DataOutputStream wr = new DataOutputStream(
                            connection.getOutputStream());
                    wr.write(urlParameters.getBytes("UTF-8"));
                    wr.flush();
                    wr.close();
                    connection.connect();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String responseStr = "";
                    String line;
                    // Lines are joined without newlines, which JSON parsing does not need.
                    while ((line = reader.readLine()) != null) {
                        responseStr += line;
                    }
                    reader.close();
                    // A reply that is not a JSON object throws in getAsJsonObject and ends in the
                    // catch, leaving result null.
                    JsonElement rdata = new JsonParser().parse(responseStr);
                    if (rdata != null) {
                        result = rdata.getAsJsonObject();
                    }
                } catch (Exception e) {
                    // Any network or parse failure leaves result null, and that null is passed on
                    // to callback.
                    e.printStackTrace();

                }
                if (result != null) {
                    JsonElement userValue = result.get("user");
                    if (userValue != null) {
                        JsonObject userObj = userValue.getAsJsonObject();
                        JsonElement uuidObj = userObj.get("uuid");
                        if (uuidObj != null) {
                            // A uuid in the reply's user object is persisted and sent on later
                            // requests.
                            saveUuid(uuidObj.getAsString());
                        }
                    }
                    JsonElement p = result.get("ptid");
                    if (p != null) {
                        SdkHelper.ptid = p.getAsString();
                    } else {
                        // A reply without ptid clears it, which also stops fetchLightConfig until
                        // a later reply sets it again.
                        SdkHelper.ptid = null;
                    }
                }
                if (callback != null) {
                    // callback runs on this background thread and receives null on any failure.
                    callback.onConfigReceived(result);
                }
            }
        };
        new Thread(r).start();
    }

    public static void fetchLightConfig(final ConfigCallback callback) {
        // Without a ptid from an earlier reply, nothing is requested and callback is never called.
        if (ptid != null) {
            requestConfig(callback, "ptaskl");
        }
    }

    public static void saveUuid(String uuid) {
        SdkHelper.uuid = uuid;
        SharedPreferences.Editor editor = activity.getSharedPreferences("com.cnwr", Context.MODE_PRIVATE).edit();
        editor.putString("kkkkkkk_uuid", uuid);
        editor.commit();
    }

}
