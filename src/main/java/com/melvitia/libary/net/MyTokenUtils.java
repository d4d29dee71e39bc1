package com.melvitia.libary.net;

public final class MyTokenUtils {

    /** Token handed out by the server, e.g. after a password reset. */
    public static String TOKEN;

    private MyTokenUtils() {
    }
}
