/*
 * Holds fixed build constants (debug flag, package, build type, channel and version) that other
 * code can read; none change at run time.
 */
package com.melvitia.ibeautystore;

/**
 * 记录每个apk包的详细信息
 *
 */
public final class AppConfig {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.melvitia.ibeautystore";

    public static final String BUILD_TYPE = "release";

    public static final String CHANNEL = "wandoujia";

    public static final int VERSION_CODE = 3;

    public static final String VERSION_NAME = "1.2.1";

}
