/*
 * Stores the host activity and server URL on SdkHelper, and on each resume passes
 * SdkHelper.initConfig an UpgradeHandler, whose callback shows the upgrade dialog.
 */
package com.ads.sdk;

import android.app.Activity;

public class ForceUpgrade {
	public static void customUrl(Activity activity, String url) {
		SdkHelper.serverUrl = url;
		SdkHelper.activity = activity;
	}
	
	public static void customUrl(Activity activity) {
		ForceUpgrade.customUrl(activity, null);
	}

	public static void onPause() {}
	public static void onDestroy() {}
	
	public static void onResume() {
		SdkHelper.initConfig(new UpgradeHandler());
	}
	
	protected static ForceUpgrade share;
	
	
	
	protected ForceUpgrade() {
		SdkHelper.configLoading = false;
	}
	static {
		share = new ForceUpgrade();
	}
}
