/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run. */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
