/* Plain stand-in for Firebase, whose services (Google servers) cannot be had here. */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.d("FirebaseCrashlytics", "collection enabled: " + enabled);
    }
}
