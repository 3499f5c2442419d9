package com.fenvovan.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvovan.im.utils.ProgressListener;
import com.utils.AppLog;
import com.utils.HttpClientHolder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Sends one multipart form, with an optional file part, and reports progress, success and errors
 * as messages to handler.
 */
public class FileUploader implements ProgressListener {
    private Map<String, String> params;
    private String url;
    String response;
    private okhttp3.B client;
    UploadListener listener;
    private String fileKey;
    private File file;
    private boolean isImage;
    /**
     * Bound to the main looper, so messages posted from the upload thread are handled on the main
     * thread.
     */
    Handler handler = new ResultHandler(this, Looper.getMainLooper());

    public interface UploadListener {
        public void onProgress(String tag, long progress, long total);

        public void onSuccess(String tag);

        public void onError(String tag, int errorCode, Exception e);

        public void onResult(String tag, String result);
    }

    public static class RequestBodyWrapper {
        public static ProgressRequestBody wrap(okhttp3.I delegate,
                                               ProgressListener listener) {
            return new ProgressRequestBody(delegate, listener);
        }
    }

    /**
     * Passes b() and a() through to delegate and routes every write through a ProgressSink that
     * reports to listener.
     */
    public static class ProgressRequestBody extends okhttp3.I {
        private final okhttp3.I delegate;
        final ProgressListener listener;
        private okio.g bufferedSink;

        public ProgressRequestBody(okhttp3.I delegate,
                                   ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public okhttp3.y b() {
            return delegate.b();
        }

        @Override
        public long a() throws IOException {
            return delegate.a();
        }

        @Override
        public void a(okio.g sink) throws IOException {
            // The wrapping sink is built on the first call and reused on later calls.
            if (bufferedSink == null) {
                bufferedSink = okio.q.a(wrap((okio.x) sink));
            }
            delegate.a(bufferedSink);

            // Flushes whatever the wrapper still holds before returning.
            bufferedSink.flush();
        }

        private okio.x wrap(okio.x s) {
            return new ProgressSink(this, s);
        }
    }

    final boolean hasListener() {
        return this.listener != null;
    }

    /**
     * Any exception, including one from a null params map, ends in notifyError with code -1. A
     * response failing p() reports httpResponse.d() with no exception.
     */
    public void upload() {
        try {
            okhttp3.z.a_2 formBuilder = new okhttp3.z.a_2();
            formBuilder.a(okhttp3.z.e);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.a(entry.getKey(), entry.getValue());
            }

            // A null or missing file is left out, and the form is sent with params only.
            if (file != null && file.exists()) {
                okhttp3.I fileBody;
                if (isImage) {
                    // Images go as the bytes from ImageUtils.readCompressedFile, labeled
                    // image/jpeg, under the original file name.
                    byte[] imageBytes = ImageUtils.readCompressedFile(file
                            .getPath());
                    fileBody = okhttp3.I.a(
                            okhttp3.y.a("image/jpeg"), imageBytes);
                    formBuilder.a(fileKey, file.getName(),
                            RequestBodyWrapper.wrap(fileBody, this));
                } else {
                    fileBody = okhttp3.I.a(
                            okhttp3.y.a("application/octet-stream"), file);
                    formBuilder.a(fileKey, file.getName(),
                            RequestBodyWrapper.wrap(fileBody, this));
                }
                AppLog.error("Chat", "File Size : " + file.length());
            }

            okhttp3.F.a_2 requestBuilder = new okhttp3.F.a_2();
            requestBuilder.b(url);
            requestBuilder.b(formBuilder.a());
            okhttp3.F request = requestBuilder.a();

            okhttp3.J httpResponse = client.a(request).execute();
            if (httpResponse.p()) {
                notifySuccess(httpResponse.a().n());
            } else {
                notifyError(httpResponse.d(), null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.error("Chat",
                    "G----------->" + ex.toString() + "   " + url);
            notifyError(-1, ex);
        }
    }

    public String getResponse() {
        return response;
    }

    /**
     * isImage stays false here, so any file is sent as application/octet-stream.
     */
    public FileUploader(String url, String fileKey, File file,
                        Map<String, String> params, UploadListener listener) {
        this.listener = listener;
        this.url = url;
        this.params = params;
        this.fileKey = fileKey;
        this.file = file;
        this.client = HttpClientHolder.getClient();
    }

    public FileUploader(String key, String url, String fileKey, File file,
                        boolean isImage, Map<String, String> params, UploadListener listener) {
        this.listener = listener;
        this.url = url;
        this.params = params;
        // With this constructor response holds key, and getResponse returns it unchanged.
        this.response = key;
        this.isImage = isImage;
        this.fileKey = fileKey;
        this.file = file;
        this.client = HttpClientHolder.getClient();
    }

    // **************
    // Error handling
    // **************
    private void notifyError(int errorCode, Exception e) {
        AppLog.error("Chat", "Error : " + e);
        // e is null for a response failing p(), so the log then reads "Error : null".
        Message msg = handler.obtainMessage(FileUploader.MSG_ERROR);
        msg.obj = e;
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    // ***************
    // Success posting
    // ***************
    private void notifySuccess(String result) {
        Message msg = handler.obtainMessage(FileUploader.MSG_SUCCESS);
        msg.obj = result;
        handler.sendMessage(msg);
    }

    private static final int MSG_PROGRESS = 4;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_ERROR = 2;

    // **************
    // Notify Handler
    // **************
    private void notifyProgress(long current, long total) {
        Message msg = handler.obtainMessage(FileUploader.MSG_PROGRESS);
        // Packed as "current,total", e.g. "512,2048"; the receiver has to split on the comma.
        msg.obj = current + ("," + total);
        handler.sendMessage(msg);
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
        notifyProgress(progress, total);
    }

    /**
     * Hands this uploader to a ResultPoller on a new thread and returns at once.
     */
    public void start() {
        Thread thread = new Thread(new ResultPoller(this));
        thread.start();
    }

}
