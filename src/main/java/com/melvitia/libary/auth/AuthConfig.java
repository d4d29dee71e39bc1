package com.melvitia.libary.auth;

public final class AuthConfig {

    /** The app key while logged out, the user's token while logged in. */
    public static String authKey;

    private AuthConfig() {
    }
}
