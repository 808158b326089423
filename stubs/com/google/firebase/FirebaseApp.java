/* Plain stand-in for Firebase, whose services (Google servers) cannot be had here. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    /** The app's context, for the stand-in's other services. */
    public static Context context() {
        return instance.context;
    }
}
