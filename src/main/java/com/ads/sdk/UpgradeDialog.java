/*
 * A Runnable that builds and shows an AlertDialog on SdkHelper.activity; UpgradeHandler posts it
 * to the UI thread. Each button is added only when its text is non-null and non-empty. The
 * positive button uses PositiveClickListener, and the negative one just clears
 * SdkHelper.configLoading.
 */
package com.ads.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

class UpgradeDialog implements Runnable {
	final String title;
	final String message;
	final String positiveText;
	final String  url;
	final boolean crash;
	final String negativeText;
	/**
	 * The UpgradeHandler argument is not stored.
	 */
	UpgradeDialog(UpgradeHandler upgradeHandler, String title, String message, String positiveText, String url, boolean crash, String negativeText) {
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.url = url;
		this.crash = crash;
		this.negativeText = negativeText;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SdkHelper.activity);
		builder.setTitle(title);
		builder.setMessage(message);
		
		if (positiveText != null && positiveText.length() > 0) {
			builder.setPositiveButton(positiveText, new PositiveClickListener(this));
		}

		if (negativeText != null && negativeText.length() > 0) {
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SdkHelper.configLoading = false;
				}
			});
		}

		AlertDialog ad = builder.create();
		ad.show();
	}
	
}
