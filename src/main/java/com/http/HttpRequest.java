/*
 * A task request runs on a queue thread through run(), which sends through its own HttpRequester
 * and posts the parsed reply to the main thread. An upload needs prepare() before execute().
 * execute() builds a multipart OkHttp call wrapped in CountingBody, which feeds total, uploaded
 * and the progress callback as bytes are written. cancel() serves both forms: it sets the shared
 * flag, aborts the requester and cancels any upload call in flight. A result is delivered only if
 * setCallback was called and the callback is still reachable.
 */
package com.http;

import android.os.Handler;
import android.os.Looper;

import com.fenvovan.widget.PairConsumer;
import com.utils.HttpClientHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONObject;

/**
 * A command API request in one of two forms (wire format in HttpRequester):
 * - new HttpRequest(id, url, method, param) with setCallback, run by HttpRequestQueue; the reply
 *   reaches HttpTaskCallback.onTaskResult on the main thread.
 * - new HttpRequest() as an UploadRequest: a multipart upload of the param string plus files,
 *   reporting bytes sent.
 */
public class HttpRequest implements UploadRequest, Runnable {
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface HttpTaskCallback {
        void onTaskResult(int taskId, int httpCode, JSONObject response);
    }

    private int id;
    private String url;
    private String method;
    private String param;
    private Map<String, String> files;
    private PairConsumer<Long, Long> progress;
    private WeakReference<HttpTaskCallback> callback;
    private final HttpRequester requester = new HttpRequester();
    /**
     * The upload's call in flight, published so cancel() on another thread can reach it; null
     * outside execute().
     */
    private volatile Call call;
    private volatile boolean cancelled;
    /**
     * Written by CountingBody on the thread that writes the body and read through the getters from
     * other threads, hence volatile.
     */
    private volatile long total;
    private volatile long uploaded;
    private String response;

    public HttpRequest() {
    }

    public HttpRequest(int id, String url, String method, String param) {
        this.id = id;
        this.url = url;
        this.method = method;
        this.param = param;
    }

    public int getId() {
        return id;
    }

    /**
     * Held weakly, so a closed screen is not kept alive by its request.
     */
    public void setCallback(HttpTaskCallback callback) {
        this.callback = new WeakReference<HttpTaskCallback>(callback);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sends the request and hands the reply to the callback on the main thread; nothing is
     * delivered once cancelled.
     */
    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        // On a network failure, json is null and httpCode is -1, so the callback gets
        // onTaskResult(id, -1, null); an unparsable reply also gives null json, but with the real
        // HTTP status.
        final JSONObject json = requester.request(url, method, param);
        final int httpCode = requester.getResponseCode();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because cancel() may run between sending and
                // delivery, and the weak reference is cleared once the screen is collected.
                HttpTaskCallback target = callback == null ? null : callback.get();
                if (!cancelled && target != null) {
                    target.onTaskResult(id, httpCode, json);
                }
            }
        });
    }

    @Override
    public boolean prepare(String url, Map<String, String> files, String param, PairConsumer<Long, Long> progress) {
        this.url = url;
        this.files = files;
        this.param = param;
        this.progress = progress;
        return true;
    }

    /**
     * Posts the param string and the files as one multipart form. Returns the reply text, or null
     * when the upload failed or was cancelled.
     */
    @Override
    public String execute() {
        // Cleared so getResponse() never returns an earlier run's reply after a failure.
        response = null;
        if (cancelled || url == null) {
            return null;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        form.addFormDataPart("param", param == null ? "" : param);
        if (files != null) {
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getKey());
                // Keys are file paths and values are form field names, as in HttpManager's {path:
                // "file"}; a path that is not a regular file is skipped without error.
                if (file.isFile()) {
                    form.addFormDataPart(entry.getValue(), file.getName(), RequestBody.create(FILE_TYPE, file));
                }
            }
        }
        Call current;
        try {
            Request request = new Request.Builder().url(url).post(new CountingBody(form.build())).build();
            current = HttpClientHolder.getClient().newCall(request);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Re-checking after publishing closes the gap where cancel() ran while call was still null
        // and so had nothing to cancel.
        call = current;
        if (cancelled) {
            current.cancel();
        }
        okhttp3.Response reply = null;
        try {
            reply = current.execute();
            ResponseBody body = reply.body();
            // The HTTP status is not checked, so the body of any reply is returned as text.
            response = body == null ? null : body.string();
        } catch (IOException e) {
            response = null;
        } finally {
            if (reply != null) {
                reply.close();
            }
            call = null;
        }
        return response;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public void cancel() {
        // The flag is set before the calls are cancelled, so execute()'s re-check after publishing
        // its call sees it.
        cancelled = true;
        requester.abort();
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public long getTotal() {
        return total;
    }

    public long getUploaded() {
        return uploaded;
    }

    /**
     * Counts the bytes written and reports them to the progress callback.
     */
    private class CountingBody extends RequestBody {
        private final RequestBody delegate;

        CountingBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // contentLength() may be -1 when the length is unknown, and progress then reports that
            // -1 as the total. uploaded restarts at 0 each time the body is written.
            total = contentLength();
            uploaded = 0;
            Sink counting = new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // Runs on the writing thread once per write. For example, three 8192-byte
                    // writes report (8192, total), (16384, total) and (24576, total).
                    uploaded += byteCount;
                    if (progress != null) {
                        progress.accept(uploaded, total);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // Without this flush, bytes still held in the buffered wrapper would never reach the
            // real sink, and the last progress report would be missing.
            buffered.flush();
        }
    }
}
