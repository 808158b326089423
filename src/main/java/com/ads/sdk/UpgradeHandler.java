/*
 * A ConfigCallback that turns a received JSON config into an UpgradeDialog and runs it on the UI
 * thread. Missing keys fall back to defaults: crash false, title, description and url empty.
 * Missing button texts stay null, which leaves that button off the dialog.
 */
package com.ads.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UpgradeHandler implements ConfigCallback {

	@Override
	public void onConfigReceived(JsonObject config) {
		
		boolean crash = false;
		{
			JsonElement crashNode = config.get("crash");
			// crash is true for any non-zero int, such as 1 or -1. A value that can't be read as
			// an int makes getAsInt throw.
			if (crashNode != null)
				crash = crashNode.getAsInt() != 0;
		}
		
		String title = "";
		{
			JsonElement titleNode = config.get("title");
			if (titleNode!= null)
				title = titleNode.getAsString();}
		
		String description = "";
		{
			JsonElement descriptionNode = config.get("description");
			if (descriptionNode != null)
				description = descriptionNode.getAsString();}
		
		String url = "";
		{
			JsonElement urlNode = config.get("url");
			if (urlNode!= null)
				url = urlNode.getAsString();}
		
		JsonObject control;
		{
			JsonElement  controlNode = config.get("control");
			if (controlNode != null)
				control = controlNode.getAsJsonObject();
			else
				control = null;
		
		}
		
		String positiveText = null;
		  String negativeText = null;
		
		if (control != null) {
			// The button texts come from key "1" (positive) and key "2" (negative) of the control
			// object.
			JsonElement button1Node = control.get("1");
			if (button1Node != null)
				positiveText = button1Node.getAsString();
			JsonElement button2Node = control.get("2");
			if (button2Node != null)
				negativeText = button2Node.getAsString();
		}
		
		SdkHelper.activity.runOnUiThread(new UpgradeDialog(this, title, description, positiveText, url, crash, negativeText));
	}

}
