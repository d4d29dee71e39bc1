package com.melvitia.libary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings, yyyy-MM-dd unless a pattern is given, default time zone.
 */
public final class DateUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private DateUtil() {
    }

    public static String getCurrentDate() {
        return formatDate(new Date(), DATE_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Throws IllegalArgumentException when s does not match the pattern. */
    public static Date parseDate(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** True when the yyyy-MM-dd date a is strictly earlier than b. */
    public static boolean isBefore(String a, String b) {
        return parseDate(a, DATE_PATTERN).before(parseDate(b, DATE_PATTERN));
    }
}
