/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run. */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
