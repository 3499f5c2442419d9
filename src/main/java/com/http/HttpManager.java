package com.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvovan.api.ApiConfig;
import com.fenvovan.net.UrlParams;
import com.fenvovan.widget.DownloadListener;
import com.fenvovan.widget.PairConsumer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads an MV video file before its work is published: a multipart POST of the command
 * song.uploadMvFile with the file as part "file" (wire format in HttpRequester). The reply's
 * data.fileAuth is then sent with song.uploadMv / song.createMvChorus. The listener hears progress,
 * the reply text, a failure or the cancel, on the main thread.
 */
public class HttpManager {
    private static HttpManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, HttpRequest> uploads = new ConcurrentHashMap<Integer, HttpRequest>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Starts the upload of the file at path and returns its id for cancelling.
     */
    public int uploadFile(Context context, final String path, final DownloadListener listener) {
        final int id = nextId.getAndIncrement();
        final HttpRequest request = new HttpRequest();
        String param = new UrlParams("song.uploadMvFile").build(true, true);
        request.prepare(ApiConfig.API_URL, Collections.singletonMap(path, "file"), param, new PairConsumer<Long, Long>() {
            @Override
            public void accept(final Long sent, final Long total) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.isCancelled()) {
                            listener.onProgress(sent, total);
                        }
                    }
                });
            }
        });
        uploads.put(id, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String reply = request.isCancelled() ? null : request.execute();
                uploads.remove(id);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCancelled()) {
                            listener.onCancel();
                        } else if (reply == null) {
                            listener.onError(id, new IOException("upload failed"));
                        } else {
                            listener.onResponse(reply);
                        }
                    }
                });
            }
        });
        return id;
    }

    public void cancelUpload(int id) {
        HttpRequest request = uploads.remove(id);
        if (request != null) {
            request.cancel();
        }
    }

}
