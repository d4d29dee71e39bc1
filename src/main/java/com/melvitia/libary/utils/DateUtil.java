package com.melvitia.libary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time strings in the pattern yyyy-MM-dd HH:mm:ss, default time zone.
 */
public final class DateUtil {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date());
    }

    /** Throws IllegalArgumentException when s does not match yyyy-MM-dd HH:mm:ss. */
    public static Date parseDate(String s) {
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
