package com.melvitia.libary.utils;

/**
 * Format checks for form input.
 */
public final class TextValidator {

    private TextValidator() {
    }

    /** Mainland mobile number: 11 digits, "1" then 3-9. */
    public static boolean isFormatValid(String text) {
        return text.matches("1[3-9]\\d{9}");
    }

    /** Only ASCII letters and digits, at least one. */
    public static boolean isLettersOrDigits(String text) {
        return text.matches("[A-Za-z0-9]+");
    }
}
