package com.fenvovan.im.utils;

/**
 * Holds the type that download tasks implement.
 */
public class DownloadHelper {

    /**
     * Marks a download task (util.DownloadTask).
     */
    public interface Callback {
    }
}
