/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
