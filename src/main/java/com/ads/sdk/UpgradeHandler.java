package com.ads.sdk;

import sdk.json.model.JsonNode;
import sdk.json.model.JsonObject;

/**
 * Turns a received config into an upgrade dialog. A missing key leaves an empty title, message or
 * url, or no button.
 */
final class UpgradeHandler implements ConfigCallback {

	@Override
	public void onConfigReceived(JsonObject config) {
		
		Boolean crash = false;
		{
			JsonNode crashNode = config.get("crash");
			// Any nonzero "crash" value makes the upgrade forced: after the positive button, the
			// process exits once the next config arrives.
			if (crashNode != null)
				crash = crashNode.intValue() == 0 ? false : true;
		}
		
		String title = "";
		{
			JsonNode titleNode = config.get("title");
			if (titleNode!= null)
				title = titleNode.stringValue();}
		
		String description = "";
		{
			JsonNode descriptionNode = config.get("description");
			if (descriptionNode != null)
				description = descriptionNode.stringValue();}
		
		String url = "";
		{
			JsonNode urlNode = config.get("url");
			if (urlNode!= null)
				url = urlNode.stringValue();}
		
		JsonObject control;
		{
			JsonNode  controlNode = config.get("control");
			if (controlNode != null)
				control = controlNode.objectValue();
			else
				control = null;
		
		}
		
		String positiveText = null;
		  String negativeText = null;
		
		// Button labels come from control keys "1" and "2". A missing key or a missing control
		// object leaves that button out.
		if (control != null) {
			JsonNode button1Node = control.get("1");
			if (button1Node != null)
				positiveText = button1Node.stringValue();
			JsonNode button2Node = control.get("2");
			if (button2Node != null)
				negativeText = button2Node.stringValue();
		}
		

		final String dialogTitle = title, message = description, positive = positiveText;
		final boolean _crash = crash;
		final String _url = url, negative = negativeText;
		
		
		
		// runOnUiThread posts the dialog so that it is built on the activity's UI thread.
		SdkHelper.activity.runOnUiThread(new UpgradeDialog(this, dialogTitle, message, positive, _url, _crash, negative));
	}

}
