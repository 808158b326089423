/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run.
 * The current profile is kept in memory only. */
package com.facebook;

public class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
