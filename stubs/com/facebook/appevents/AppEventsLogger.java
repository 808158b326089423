/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run.
 * Events are only written to the log. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "event: " + eventName + (parameters != null ? " " + parameters : ""));
    }
}
