/*
 * Defines app-wide string constants: numeric codes for options, types, levels and statuses,
 * preference names built from appName, role names, paging values, HTTP status codes, base URLs and
 * a storage path. Every constant is a String, so numeric ones are compared with equals and must be
 * parsed before any arithmetic.
 */
package com.melvitia.ibeautystore.utils;

import android.os.Environment;

public class AppConstants {

    /**
     * Several names share one text: twoValue, optionTwo, typeTwo and levelTwo are all "2", so
     * equals cannot tell which group a value came from.
     */
    public static final String twoValue = "2";
    public static final String threeValue = "3";
    public static final String fourValue = "4";
    public static final String fiveValue = "5";
    public static final String sixValue = "6";
    public static final String sevenValue = "7";
    public static final String eightValue = "8";
    public static final String nineValue = "9";
    public static final String optionZero = "0";
    public static final String optionOne = "1";
    public static final String optionTwo = "2";

    public static final String typeZero = "0";
    public static final String typeOne = "1";

    public static final String typeTwo = "2";
    public static final String typeThree = "3";
    public static final String typeFour = "4";

    public static final String levelOne = "1";
    public static final String levelTwo = "2";
    public static final String levelThree = "3";
    public static final String levelFour = "4";
    public static final String levelFive = "5";
    public static final String levelSix = "6";

    ///
    /// App info constants.
    ///
    public static final String appName = "ibeautystore";
    /**
     * The prefix is joined to appName when the class loads, giving "app_base_ibeautystore" here.
     * prefFileNameKey is the only preference name without that suffix.
     */
    public static final String prefBaseName = "app_base_" + appName;
    public static final String prefFirstName = "app_first_" + appName;
    public static final String prefFileNameKey = "app_filename";
    public static final String prefVersionName = "app_version_" + appName;

    ///
    /// App role constants.
    ///
    public static final String roleSupplier = "supplier";
    /**
     * Holds the same text as roleSupplier, so a role check against either constant gives the same
     * result.
     */
    public static final String roleSupplierAlt = "supplier";
    public static final String roleBarber = "barber";

    ///
    /// App charsets constants.
    ///
    public static final String charsetUtf8 = "utf-8";

    public static final String pageSize = "10";
    public static final String defaultPage = "1";
    public static final String unlimitedCount = "9999";

    ///
    /// Currency symbol.
    ///
    public static final String currencySymbol = "¥";

    ///
    /// Response status constants.
    ///
    public static final String statusOk = "200";
    public static final String statusCreated = "201";
    public static final String statusNoContent = "204";
    public static final String statusUnauthorized = "401";
    public static final String statusForbidden = "403";
    public static final String statusNotFound = "404";
    public static final String statusUnsupportedMediaType = "415";
    public static final String statusUnprocessable = "422";

    ///
    /// Status values.
    ///
    public static final String zeroValue = "0";
    public static final String oneValue = "1";

    ///
    /// Urls constants
    ///
    public static String apiBaseUrl = "http://www.app-server.example:8888/public/api/v2/";

    ///
    /// Image constants
    ///
    public static String imageBaseUrl = "http://images.cdn-bucket.example/";

    /**
     * Evaluated once, when the class is first initialized, from the external storage root. It ends
     * with '/' so a file name can be appended directly.
     */
    public static final String appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appName + "/";

}
