package com.fenvovan.util;

/**
 * Share helpers.
 */
public class ShareUtils {

    /**
     * The origin label a song share carries: the type of the list the song was opened from.
     */
    public static String getShareFrom(int sourceType) {
        return String.valueOf(sourceType);
    }
}
