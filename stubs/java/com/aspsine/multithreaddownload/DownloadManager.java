// Small working replacement for the MultiThreadDownload fork's DownloadManager (the library is not served): each
// download runs on a background thread over HttpURLConnection, one connection per file, and its CallBack is
// called on the main thread.
package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import com.aspsine.multithreaddownload.core.DownloadException;
import com.aspsine.multithreaddownload.entity.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static DownloadManager instance;

    private final Map<String, DownloadRequest> requests = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(String name, String url, File folder, CallBack callBack) {
        download(name, url, folder, callBack, false);
    }

    /**
     * Saves url as folder/name. A url that is already downloading is not started twice. The last argument is
     * accepted for the callers and does not change how the file is fetched.
     */
    public void download(String name, String url, File folder, CallBack callBack, boolean flag) {
        DownloadRequest request = new DownloadRequest(name, url, folder, callBack);
        synchronized (requests) {
            if (requests.containsKey(url)) {
                return;
            }
            requests.put(url, request);
        }
        executor.execute(() -> run(request));
    }

    /** Stops the download of url; its CallBack then gets onDownloadCancel and the partial file is deleted. */
    public void cancel(String url) {
        DownloadRequest request = getDownloadRequest(url);
        if (request != null) {
            request.canceled = true;
        }
    }

    /** The running download of url, or null when there is none. */
    public DownloadRequest getDownloadRequest(String url) {
        synchronized (requests) {
            return requests.get(url);
        }
    }

    public DownloadInfo getDownloadProgress(String url) {
        DownloadRequest request = getDownloadRequest(url);
        return request == null ? null : request.info;
    }

    private void run(DownloadRequest request) {
        CallBack callBack = request.callBack;
        post(callBack::onDownloadStart);
        File file = new File(request.folder, request.name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new DownloadException(status, "HTTP " + status + " for " + request.url, null);
            }
            long total = connection.getContentLengthLong();
            boolean rangeSupport = "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
            request.info.setLength(total);
            post(() -> callBack.onConnected(total, rangeSupport));
            if (request.folder != null) {
                request.folder.mkdirs();
            }
            long finished = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!request.canceled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    finished += n;
                    request.info.setFinished(finished);
                    int progress = request.info.getProgress();
                    // Reported once per percent step, and per chunk while the length is unknown.
                    if (progress != lastProgress || total <= 0) {
                        lastProgress = progress;
                        long done = finished;
                        post(() -> callBack.onProgress(done, total, progress));
                    }
                }
            }
            if (request.canceled) {
                file.delete();
                finish(request);
                post(callBack::onDownloadCancel);
                return;
            }
            // Removed before onComplete so the callback can start the same url again.
            finish(request);
            post(callBack::onComplete);
        } catch (DownloadException e) {
            fail(request, file, e);
        } catch (IOException | RuntimeException e) {
            fail(request, file, new DownloadException(-1, String.valueOf(e.getMessage()), e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(DownloadRequest request, File file, DownloadException e) {
        file.delete();
        finish(request);
        post(() -> request.callBack.onFailure(e));
    }

    private void finish(DownloadRequest request) {
        synchronized (requests) {
            requests.remove(request.url);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
