/* Plain stand-in for Play in-app review: the review card is shown by the Play Store app, a host that cannot be had here. */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
