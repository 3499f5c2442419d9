/*
 * Downloads a URL into a local file, resuming from the file's current length with an HTTP Range
 * request and following up to five redirects by hand. download chooses the thread: on the main
 * looper it submits a CallbackRunnable to TaskManager, and elsewhere it calls downloadToFile
 * directly. The outcome goes to onSuccess or onFail, which pass it to the listener from
 * setListener along with the tag from setTag. HTTPS connections get an SSLContext built around
 * DownloadTrustManager and DownloadHostnameVerifier.
 */
package com.fenvovan.util;

import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import app.task.TaskManager;
import com.utils.AppLog;

public class FileDownloader {
    public static final String TAG = "J";
    private boolean cancelled = false;
    private DownloadListener listener;
    private Object tag;
    /**
     * One verifier is shared by every HTTPS connection this downloader opens, and it is installed
     * only when createSslContext succeeds.
     */
    private HostnameVerifier hostnameVerifier = new DownloadHostnameVerifier(this);

    public interface DownloadListener {
        void onFail(String url, String savePath, Exception exception, Object tag);

        void onSuccess(String url, File file, Object tag);
    }

    public void download(String url, String savePath) {
        // Android rejects network I/O on the main thread, so the work is queued there; callers on
        // any other thread get a synchronous download.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskManager.getInstance().submit(new CallbackRunnable(this, url, savePath));
        } else {
            downloadToFile(url, savePath);
        }
    }

    /**
     * Downloads url to file in a DownloadTask whose id is the url; listener hears how it ends.
     */
    public void download(String url, File file, DownloadTask.DownloadListener listener) {
        new DownloadTask(url, url, file.getPath(), listener).start();
    }

    public void downloadToFile(String url, String savePath) {
        long startPos = 0;
        HttpURLConnection connection = null;
        File file = new File(savePath);
        // An existing file is treated as a partial download, and its length becomes the resume
        // offset: a 1000-byte file leads to "Range: bytes=1000-".
        if (file.exists()) {
            startPos = file.length();
        } else {
            file.getParentFile().mkdirs();
        }
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            String location = url;
            int redirects = 0;
            // Redirects are followed manually, at most 5 times
            while (redirects < 5) {
                connection = (HttpURLConnection) new URL(location).openConnection();
                connection.setChunkedStreamingMode(8192);
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                // With automatic following off, each hop is a fresh connection that gets the same
                // Range header and TLS setup.
                connection.setInstanceFollowRedirects(false);
                if (startPos > 0) {
                    connection.setRequestProperty("Range", "bytes=" + startPos + "-");
                }
                if (connection instanceof HttpsURLConnection) {
                    SSLContext sslContext = createSslContext();
                    if (sslContext != null) {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                        ((HttpsURLConnection) connection).setHostnameVerifier(this.hostnameVerifier);
                    }
                }
                int responseCode = connection.getResponseCode();
                // Any non-3xx code ends the loop, and so does a 3xx with no Location header, which
                // the 2xx check below rejects. After five redirects the loop exits holding the
                // last 3xx response, which also fails that check.
                if (responseCode < 300 || responseCode >= 400) {
                    break;
                }
                location = connection.getHeaderField("Location");
                if (TextUtils.isEmpty(location)) {
                    break;
                }
                redirects++;
                connection.disconnect();
            }
            AppLog.debugf(TAG, "startDownload %s, startPos %d, savePath %s", url, Long.valueOf(startPos), savePath);
            int responseCode = connection.getResponseCode();
            // Non-2xx statuses become a RemoteException so they reach onFail through the same
            // catch as I/O errors.
            if (responseCode < 200 || responseCode >= 300) {
                throw new RemoteException("request failed by response code:" + responseCode);
            }
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // Only a 206 reply resumes at startPos. A plain 200 means the server sent the whole
            // body, so the file is truncated and written from offset 0.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                startPos = 0;
                randomAccessFile.setLength(0);
            }
            randomAccessFile.seek(startPos);
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                // The flag is checked only between 4096-byte reads, so a read already in progress
                // finishes first.
                if (read == -1 || this.cancelled) {
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
            }
            onSuccess(url, file);
        } catch (Exception exception) {
            exception.printStackTrace();
            onFail(url, savePath, exception);
        } finally {
            // This runs on success and on failure, closing the stream and the file and then the
            // connection, including the one left by the redirect loop.
            AppUtils.closeQuietly(inputStream, randomAccessFile);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public FileDownloader setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public FileDownloader setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
        return this;
    }

    /**
     * Overridable hooks that log and then notify the listener; when no listener is set they only
     * log.
     */
    protected void onSuccess(String url, File file) {
        AppLog.debugf(TAG, "onSuccess %s", file.getAbsolutePath());
        if (this.listener != null) {
            this.listener.onSuccess(url, file, this.tag);
        }
    }

    protected void onFail(String url, String savePath, Exception exception) {
        AppLog.error(TAG, "onFail" + savePath, exception);
        if (this.listener != null) {
            this.listener.onFail(url, savePath, exception, this.tag);
        }
    }

    /**
     * Returns null if TLS setup throws. The caller then leaves the connection's default socket
     * factory and hostname verifier in place.
     */
    private SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new DownloadTrustManager(this)}, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }
}
