/*
 * Static helpers that check and request Android runtime permissions and open the app's system
 * settings page. Requests are sent only on API 23 (M) and above, and only for permissions not yet
 * granted. Each request carries one of two request codes, so the activity's
 * onRequestPermissionsResult can tell single requests from multiple ones.
 */
package com.ads.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Description:这是权限
 */

public class MyPermissions {

    //单个权限
    public static final int REQUEST_CODE_ASK_SINGLE_PERMISSION = 111;

    //多个权限
    public static final int REQUEST_CODE_ASK_MUTI_PERMISSIONS = 222;

    //多个权限
    public static String[] mutiPermissions = {

            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission.ACCESS_WIFI_STATE,

            Manifest.permission.ACCESS_NETWORK_STATE,

            Manifest.permission.INTERNET,

            Manifest.permission.CHANGE_NETWORK_STATE
    };

    /**
     * 注意：只检测传入的第一个权限
     *
     * @return 是否已经获取权限，未传入权限时返回 false
     */
    public static boolean checkPermission(Activity activity, String... permissions) {

        if (permissions.length > 0) {

            String permission = permissions[0];

            // The check goes through the PackageManager against this app's own package name, which
            // needs no API level guard, unlike the request methods.
            if (activity.getPackageManager().checkPermission(permission, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

                return true;

            }
        }

        return false;
    }

    /**
     * 请求多个未申请权限的权限
     */

    public static void requestMutiPermission(Activity activity, String... permissions) {

        // Below API 23 permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ArrayList<String> unAuthorizedPermission = new ArrayList<>();

            // Only ungranted permissions are collected. With storage read granted and storage
            // write not granted, only write is requested.
            for (String permission : permissions) {

                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                    unAuthorizedPermission.add(permission);

                }
            }

            // When everything is already granted, no dialog is shown and no result callback
            // arrives.
            if (unAuthorizedPermission.size() > 0) {

                String[] tempPermission = unAuthorizedPermission.toArray(new String[unAuthorizedPermission.size()]);

                // The result reaches the activity's onRequestPermissionsResult with request code
                // 222.
                activity.requestPermissions(tempPermission, REQUEST_CODE_ASK_MUTI_PERMISSIONS);

            }
        }
    }

    /**
     * 请求单个未申请的权限，注意：弹出提示框之前检查权限是否已经授权
     */
    public static void requestSinglePermission(Activity activity, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                // The result reaches the activity's onRequestPermissionsResult with request code
                // 111.
                activity.requestPermissions(new String[]{permission}, REQUEST_CODE_ASK_SINGLE_PERMISSION);

            }
        }
    }

    /**
     * 启动系统中设置应用程序信息界面
     */
    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details screen, where the user can grant permissions
        // they denied earlier.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void showMissingPermissionDialog(Activity activity) {

    }
}
