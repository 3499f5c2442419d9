/*
 * Sends one multipart POST built from a params map plus an optional file, and reports progress and
 * outcome as messages to a ResultHandler on the main looper. The file body is wrapped in
 * ProgressRequestBody, whose ProgressSink counts written bytes and calls back into this uploader's
 * onProgress, which turns them into progress messages. upload() makes the blocking network call on
 * the calling thread; start() runs it through a PollStarter on a new thread instead. Success
 * carries the response body text, failure an HTTP code or -1 with the exception.
 */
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

public class FileUploader implements ProgressListener {
    private Map<String, String> params;
    private String url;
    /**
     * Returned by getResponse; only the second constructor sets it, to its key argument.
     */
    String response;
    private okhttp3.OkHttpClient client;
    UploadListener listener;
    private String fileKey;
    private File file;
    private boolean isImage;
    /**
     * Bound to the main looper, so messages from every notify method are handled on the UI thread
     * whichever thread uploads.
     */
    Handler handler = new ResultHandler(this, Looper.getMainLooper());

    public interface UploadListener {
        public void onProgress(String tag, long progress, long total);

        public void onSuccess(String tag);

        public void onError(String tag, int errorCode, Exception e);

        public void onResult(String tag, String result);
    }

    public static class RequestBodyWrapper {
        /**
         * The returned body keeps delegate's content type and length and sends write progress to
         * listener.
         */
        public static ProgressRequestBody wrap(okhttp3.RequestBody delegate,
                                               ProgressListener listener) {
            return new ProgressRequestBody(delegate, listener);
        }
    }

    /**
     * Passes contentType() and contentLength() through to delegate and routes every write through a ProgressSink that
     * reports to listener.
     */
    public static class ProgressRequestBody extends okhttp3.RequestBody {
        private final okhttp3.RequestBody delegate;
        final ProgressListener listener;
        private okio.BufferedSink bufferedSink;

        public ProgressRequestBody(okhttp3.RequestBody delegate,
                                   ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public okhttp3.MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(okio.BufferedSink sink) throws IOException {
            // The wrapping sink is built anew on every call, around the sink given to that call.
            bufferedSink = okio.Okio.buffer(wrap((okio.Sink) sink));
            delegate.writeTo(bufferedSink);

            // The buffered sink holds written bytes until flushed, so without this the tail of the
            // body would neither reach the real sink nor be counted as progress.
            bufferedSink.flush();
        }

        private okio.Sink wrap(okio.Sink s) {
            return new ProgressSink(this, s);
        }
    }

    final boolean hasListener() {
        return this.listener != null;
    }

    /**
     * Any exception, including one from a null params map, ends in notifyError with code -1. A
     * response that is not successful reports its HTTP code with no exception.
     */
    public void upload() {
        try {
            okhttp3.MultipartBody.Builder formBuilder = new okhttp3.MultipartBody.Builder();
            formBuilder.setType(okhttp3.MultipartBody.FORM);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            if (file != null && file.exists()) {
                okhttp3.RequestBody fileBody;
                // Image files are sent as the bytes from ImageUtils.readCompressedFile under
                // image/jpeg; the first constructor leaves isImage false, so its files always go
                // as application/octet-stream.
                if (isImage) {
                    byte[] imageBytes = ImageUtils.readCompressedFile(file
                            .getPath());
                    fileBody = okhttp3.RequestBody.create(
                            okhttp3.MediaType.parse("image/jpeg"), imageBytes);
                    formBuilder.addFormDataPart(fileKey, file.getName(),
                            RequestBodyWrapper.wrap(fileBody, this));
                } else {
                    fileBody = okhttp3.RequestBody.create(
                            okhttp3.MediaType.parse("application/octet-stream"), file);
                    formBuilder.addFormDataPart(fileKey, file.getName(),
                            RequestBodyWrapper.wrap(fileBody, this));
                }
                // Logs the size of the file on disk, which for images may differ from the
                // compressed bytes actually sent.
                AppLog.error("Chat", "File Size : " + file.length());
            }

            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(formBuilder.build());
            okhttp3.Request request = requestBuilder.build();

            // execute() blocks until the response arrives, so upload() has to run off the main
            // thread, which start() provides.
            okhttp3.Response httpResponse = client.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                // body().string() reads the whole body and closes it; the error branch closes the
                // body itself so the connection is released.
                notifySuccess(httpResponse.body().string());
            } else {
                httpResponse.body().close();
                notifyError(httpResponse.code(), null);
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
        // e is null for a response that is not successful, so the log then reads "Error : null".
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

    /**
     * Message codes read by ResultHandler; each must stay distinct.
     */
    private static final int MSG_PROGRESS = 4;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_ERROR = 2;

    // **************
    // Notify Handler
    // **************
    private void notifyProgress(long current, long total) {
        Message msg = handler.obtainMessage(FileUploader.MSG_PROGRESS);
        // Progress travels as one string: 512 of 2048 bytes becomes "512,2048".
        msg.obj = current + ("," + total);
        handler.sendMessage(msg);
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
        // The done flag is dropped; completion shows only through the success or error message.
        notifyProgress(progress, total);
    }

    /**
     * Hands this uploader to a PollStarter on a new thread and returns at once.
     */
    public void start() {
        Thread thread = new Thread(new PollStarter(this));
        thread.start();
    }

}
