/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/** Passes activity results on to the SDK part (here: the login) that asked for them. */
public interface CallbackManager {
    /** Returns true when the result was for the SDK (its request code), false otherwise. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
