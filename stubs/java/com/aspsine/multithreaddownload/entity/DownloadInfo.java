// Replacement for the MultiThreadDownload fork's DownloadInfo (the library is not served): progress of one download.
package com.aspsine.multithreaddownload.entity;

public class DownloadInfo {
    volatile long length = -1;
    volatile long finished;

    /** Percent done, 0 to 100; 0 while the length is unknown. */
    public int getProgress() {
        long total = length;
        return total > 0 ? (int) (finished * 100 / total) : 0;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
