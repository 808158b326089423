/*
 * Handles the upgrade dialog's confirm button. It opens the dialog's URL with an ACTION_VIEW
 * intent, then calls SdkHelper.fetchLightConfig. For a crash dialog the process exits when that
 * config arrives. Finally it clears configLoading.
 */
package com.ads.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final  UpgradeDialog dialog;

	PositiveClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(dialog.url);
		intent.setData(content_url);
		SdkHelper.activity.startActivity(intent);
		
		if (dialog.crash) {

			SdkHelper.fetchLightConfig(new ConfigCallback() {

				@Override
				public void onConfigReceived(JsonObject config) {
					System.exit(0);
				}
			});
		} else {
			SdkHelper.fetchLightConfig(null);
		}
		
		SdkHelper.configLoading = false;
	}

}
