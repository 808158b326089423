/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run.
 * The current token is kept in memory only. */
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000; // 60 days

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        // Expiry is always creation time plus 60 days; the SDK's constructor takes the expiry as
        // an argument.
        this.expires = new Date(System.currentTimeMillis() + LIFETIME_MS);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken userId: " + userId + ", applicationId: " + applicationId
                + ", expires: " + expires + "}";
    }
}
