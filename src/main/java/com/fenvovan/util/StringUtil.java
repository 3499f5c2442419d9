package com.fenvovan.util;

/**
 * Small text helpers.
 */
public class StringUtil {

    /**
     * Keeps the first maxLength characters and adds suffix when the text is longer; for example
     * ("Happy birthday", 5, "…") gives "Happy…". Null stays null.
     */
    public static String ellipsize(String text, int maxLength, String suffix) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + suffix;
    }
}
