/*
 * Receives download manager events for one song and relays them to the SongDownloader's listeners
 * while keeping its bookkeeping current. Every handler locks the downloader's listener list, which
 * also serializes changes to the shared progress records and the active set. Start and pause
 * events open and close timing segments in a ProgressRecord. Cancel, pause, failure and a finished
 * completion each free the song's slot through removeAndStartNext, so a pending song can begin.
 */
package com.fenvovan.api;

import com.aspsine.multithreaddownload.core.DownloadException;
import com.database.table.MelodyTable;
import com.fenvovan.model.SongInfo;
import com.utils.AppLog;

import java.io.File;

class SongDownloadCallback extends SongDownloader.DownloadTaskCallback {
    final SongDownloader downloader;
    final String url2;

    SongDownloadCallback(SongDownloader downloader, SongInfo song, String url, String savePath, String url2) {
        super(song, url, savePath);

        this.downloader = downloader;
        this.url2 = url2;
    }

    @Override
    public void onComplete() {
        synchronized (downloader.listeners) {
            SongInfo song = this.song;
            int ipos = savePath.length();

            // strip the ".tmp" suffix
            File tmpFile = new File(savePath);
            tmpFile.renameTo(new File(savePath.substring(0, ipos - 4)));
            // If the song still reports unfinished, startDownload runs again; it re-reads
            // getPlayablePath and the song keeps its active slot.
            if (song.isDownloaded(true)) {
                SongDownloader.ProgressRecord pr = downloader.progressRecords.get(this.song.id);
                if (pr != null) {
                    // A positive startTime means a timing segment is open, and its length is added
                    // to totalTime. Example: a download started at 1,000 ms and completed at 4,000
                    // ms adds 3,000 ms.
                    if (pr.startTime > 0) {
                        long now = System.currentTimeMillis();
                        long intervalTime = now - pr.startTime;
                        pr.totalTime += intervalTime;
                        pr.startTime = 0;
                    }
                    NewUserStats.trackValue("下载伴奏时间", pr.totalTime);
                }
                NewUserStats.trackEventWithLabel("下載伴奏", "下載伴奏成功");
                for (SongDownloader.DownloadListener listener : downloader.listeners) {
                    listener.onCompleted(song.id);
                }
                // The state is set before the song is written to the melody table, so the stored
                // row carries it.
                this.song.downloadInfo.state = 103;
                MelodyTable.insert(this.song.toContentValues());
                downloader.removeAndStartNext(song.id);
            } else {
                downloader.startDownload(this.song);
            }
        }
    }

    @Override
    public void onConnected(long total, boolean isRangeSupport) {
        synchronized (downloader.listeners) {
            for (SongDownloader.DownloadListener listener : downloader.listeners) {
                listener.onConnected(song.id, total, isRangeSupport);
            }
        }
    }

    @Override
    public void onDownloadCancel() {
        synchronized (downloader.listeners) {
            // The timing record is discarded here, so a restarted download measures its time from
            // zero.
            downloader.progressRecords.remove(song.id);
            for (SongDownloader.DownloadListener listener : downloader.listeners) {
                listener.onCancelled(song.id);
            }

            downloader.removeAndStartNext(song.id);
        }
    }

    @Override
    public void onDownloadPause() {
        synchronized (downloader.listeners) {
            SongDownloader.ProgressRecord pr = downloader.progressRecords.get(song.id);
            if (pr != null) {
                // Closes the open segment and zeroes startTime, so onDownloadStart can reopen
                // timing without losing accumulated time.
                if (pr.startTime > 0) {
                    long now = System.currentTimeMillis();
                    long intervalTime = now - pr.startTime;
                    pr.totalTime += intervalTime;
                    pr.startTime = 0;
                }
            }
            for (SongDownloader.DownloadListener listener : downloader.listeners) {
                listener.onPaused(song.id);
            }

            // A paused song also leaves the active set, giving its slot to a pending song.
            downloader.removeAndStartNext(song.id);
        }
    }

    @Override
    public void onDownloadStart() {
        synchronized (downloader.listeners) {
            for (SongDownloader.DownloadListener listener : downloader.listeners) {
                listener.onStarted(song.id);
            }
            // The first start creates a record. A later start after a pause reopens timing only if
            // no segment is already open, so repeated start events do not reset it.
            if (downloader.progressRecords.indexOfKey(song.id) < 0) {
                SongDownloader.ProgressRecord record = downloader.new ProgressRecord();
                record.startTime = System.currentTimeMillis();
                record.totalTime = 0;
                downloader.progressRecords.put(song.id, record);
            } else if (downloader.progressRecords.get(song.id).startTime == 0) {
                downloader.progressRecords.get(song.id).startTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onFailure(DownloadException e) {
        AppLog.debug("Downloader", "onFailure" + e.getErrorCode() + "  " + e.getErrorMessage()
                + ":url:" + url2);
        AnalyticsTracker.getInstance().sendEvent("下載伴奏", "下載伴奏失败");
        NewUserStats.trackEventWithLabel("下載伴奏", "下載伴奏失败");
        e.printStackTrace();
        synchronized (downloader.listeners) {
            downloader.progressRecords.remove(song.id);
            for (SongDownloader.DownloadListener listener : downloader.listeners) {
                listener.onFailure(song.id, e);
            }
            downloader.removeAndStartNext(song.id);
        }
    }

    @Override
    public void onProgress(long finished, long count, int percent) {
        synchronized (downloader.listeners) {
            if (url != null) {
                // Progress that arrives after the manager has dropped the request for this URL, or
                // after the song counts as downloaded, is ignored.
                if (downloader.downloadManager.getDownloadRequest(url) == null) {
                    return;
                }
                if (this.song.isDownloaded(true)) {
                    return;
                }
                for (SongDownloader.DownloadListener listener : downloader.listeners) {
                    // percent is scaled to 0..1, so 50 becomes 0.5f, and the song turns that into
                    // the score listeners receive.
                    int score = this.song.getProgressScore(url, percent * 0.01f);
                    listener.onProgress(this.song.id, finished, count, score);
                }
            }
        }
    }
}
