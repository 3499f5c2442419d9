/*
 * Queues song downloads, runs at most three at once through the shared DownloadManager, and fans
 * events out to registered listeners. addDownload starts a song straight away when a slot is free;
 * otherwise it parks the song in pendingSongs and reports it as waiting. Each download writes to a
 * .tmp file beside the song's chosen path. Its SongDownloadCallback calls removeAndStartNext when
 * the download ends, which frees the slot and starts one pending song if the Wi-Fi check passes.
 * init must run first, because getInstance returns null until then.
 */
package com.fenvovan.api;

import android.os.Handler;
import android.util.SparseArray;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.core.DownloadException;
import com.aspsine.multithreaddownload.entity.DownloadInfo;
import com.fenvovan.R;
import com.fenvovan.model.SongInfo;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class SongDownloader {
    private static SongDownloader instance;
    /**
     * Songs currently holding one of the three download slots, keyed by song id.
     */
    SparseArray<SongInfo> activeSongs = new SparseArray<SongInfo>();
    DownloadManager downloadManager;
    ArrayList<DownloadListener> listeners;
    private SparseArray<SongInfo> pendingSongs;
    SparseArray<ProgressRecord> progressRecords;
    private Handler handler;

    /**
     * Accumulated download time for one song: startTime is non-zero while a timing segment is
     * open, and totalTime holds the closed segments in milliseconds.
     */
    public class ProgressRecord {
        public long startTime;
        public long totalTime;
    }

    private SongDownloader() {
        this.downloadManager = DownloadManager.getInstance();
        this.pendingSongs = new SparseArray<>();
        this.progressRecords = new SparseArray<>();
        handler = new Handler();
        listeners = new ArrayList<>();
    }

    public static SongDownloader getInstance() {
        return instance;
    }

    void removeAndStartNext(int songId) {
        activeSongs.remove(songId);
        if (pendingSongs.size() > 0
                && NetworkUtils.checkWifiForDownload(ActivityStackManager.getInstance().getTopActivity())) {
            // SparseArray keeps its keys sorted, so valueAt(0) is the pending song with the lowest
            // id, not the one added first. With ids 42 and 7 waiting, 7 starts first.
            SongInfo si = pendingSongs.valueAt(0);
            pendingSongs.removeAt(0);
            addDownload(si);
        }
    }

    final void startDownload(SongInfo si) {

        String url = si.getPlayablePath();
        double freeSpace = FileUtils.getExternalFreeSpaceMb();
        String tmpPath;
        // Free space must exceed 20 on external storage; otherwise the SD card must report at
        // least 20, or the download fails.
        if (freeSpace > 20) {
            tmpPath = MusicStorage.getDefaultInstance().getChosenPath(url, false);
        } else {
            freeSpace = FileUtils.getSdCardFreeSpace();
            if (freeSpace < 20) {
                synchronized(listeners){
                    for(DownloadListener listener : listeners){
                        // Listeners receive a null exception on this path, so they must handle
                        // onFailure without one.
                        listener.onFailure(si.id, null);
                    }
                    removeAndStartNext(si.id);
                }
                ToastUtil.showShort(R.string.insufficient_disk_space, 17);
                return;
            }
            tmpPath = MusicStorage.getDefaultInstance().getChosenPath(url, false);
        }
        if(tmpPath==null){
            synchronized(listeners){
                for(DownloadListener listener : listeners){
                    listener.onFailure(si.id, null);
                }
                removeAndStartNext(si.id);
            }
            ToastUtil.showShort(R.string.url_is_null, 17);
            return;
        }

        // The .tmp suffix matches what SongDownloadCallback strips on completion; the file name
        // and parent folder are passed separately to the manager.
        tmpPath += ".tmp";
        File tmpFile = new File(tmpPath);
        String name = tmpFile.getName();
        if (name != null && url != null) {
            File savePath = tmpFile.getParentFile();
            downloadManager.download(name, url, savePath, new SongDownloadCallback(this, si, url, tmpPath, url), si.chorus);
        }
    }

    public void addDownload(final SongInfo si) {
        // Nothing is queued when the Wi-Fi check fails, so such a song is not retried later.
        if(!NetworkUtils.checkWifiForDownload(ActivityStackManager.getInstance().getTopActivity())) return;
        if (si == null) return;
        // A song that is already active is ignored, but one already pending is put again under the
        // same id, and listeners get another onWaiting.
        if (activeSongs.indexOfKey(si.id) < 0) {
            if (activeSongs.size() < 3) {
                activeSongs.put(si.id, si);
                startDownload(si);
                return;
            }
            pendingSongs.put(si.id, si);
            si.downloadInfo.state = 107;

            synchronized (listeners) {

                for (DownloadListener listener : listeners) {
                    listener.onWaiting(si.id);
                }

            }
        }
    }

    public static void init() {
        instance = new SongDownloader();
    }

    public void addListener(DownloadListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public SparseArray<SongInfo> getActiveSongs() {
        return activeSongs;
    }

    public int getDownloadProgress(int songId) {
        SongInfo si = activeSongs.get(songId);
        if (si != null && si.getPlayablePath() != null) {
            String url = si.getPlayablePath();
            DownloadInfo info = downloadManager.getDownloadProgress(url);
            if (info == null) return 0;
            // Scales the manager's percent to 0..1 for the song's score; songs that are not
            // active, or that the manager has no record of, report 0.
            return si.getProgressScore(url, info.getProgress() * 0.01f);
        }
        return 0;
    }

    public void cancelDownload(SongInfo si) {
        cancelInternal(si);
    }

    public void cancelInternal(SongInfo si) {
        if (si == null) return;
        // Cancellation runs on a new thread, so the song leaves activeSongs there rather than
        // before this method returns.
        Thread cancelThd = new Thread(new CancelDownloadTask(this, si));
        cancelThd.start();
    }

    public boolean isDownloading(int songId) {
        return activeSongs.indexOfKey(songId) >= 0;
    }

    public void removeListener(DownloadListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public abstract static class DownloadTaskCallback implements CallBack {
        public SongInfo song;
        public String savePath;
        public String url;

        public DownloadTaskCallback(SongInfo song, String url, String savePath) {
            this.song = song;
            this.savePath = savePath;
            this.url = url;
        }
    }

    public interface DownloadListener {
        void onPaused(int songId);

        void onProgress(int songId, long downloadedBytes, long totalBytes, int score);

        void onConnected(int songId, long total, boolean isRangeSupport);

        void onFailure(int songId, DownloadException e);

        void onStarted(int songId);

        void onCompleted(int songId);

        void onWaiting(int songId);

        void onCancelled(int songId);
    }
}
