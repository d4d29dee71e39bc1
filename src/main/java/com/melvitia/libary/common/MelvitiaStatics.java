package com.melvitia.libary.common;

public final class MelvitiaStatics {

    /** Token of the logged-in user. */
    public static String authToken;

    private MelvitiaStatics() {
    }
}
