/*
 * Static helpers that read device and app facts from the Android framework: the locale's language,
 * the build's brand and OS release, the installed version name, and the kind of active network.
 * Each call reads fresh values, and nothing is cached.
 */
package com.ads.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备和应用信息
 */
class AppInfoUtils {

    /**
     * The language of the app's current locale, such as "en".
     */
    public static String getLanguage(Context context) {
        // Takes the first entry of the locale list, which is the user's top preference.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; a package that isn't found gives an empty
            // string instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The active network's type as a word: WIFI, MOBILE, ... or NONE without a network.
     */
    public static String getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both end up as NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            // Any type other than these three, such as Bluetooth, maps to OTHER.
            default:
                return "OTHER";
        }
    }
}
