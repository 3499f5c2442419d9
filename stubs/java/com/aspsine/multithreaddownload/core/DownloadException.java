// Replacement for the MultiThreadDownload fork's DownloadException (the library is not served).
package com.aspsine.multithreaddownload.core;

public class DownloadException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    /** errorCode is the HTTP status of a refused request, or -1 for a connection or file error. */
    public DownloadException(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
