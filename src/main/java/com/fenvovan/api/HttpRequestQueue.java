package com.fenvovan.api;

import com.http.HttpRequest;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs com.http.HttpRequest tasks on a small pool; a task can be cancelled by its id until its
 * reply is delivered.
 */
public class HttpRequestQueue {
    private static HttpRequestQueue instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final List<HttpRequest> running = new CopyOnWriteArrayList<HttpRequest>();

    public static synchronized HttpRequestQueue getInstance() {
        if (instance == null) {
            instance = new HttpRequestQueue();
        }
        return instance;
    }

    public void add(final HttpRequest request) {
        running.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.run();
                } finally {
                    running.remove(request);
                }
            }
        });
    }

    /**
     * Cancels every queued or running task with this id.
     */
    public void cancelTask(int id) {
        for (Iterator<HttpRequest> it = running.iterator(); it.hasNext(); ) {
            HttpRequest request = it.next();
            if (request.getId() == id) {
                request.cancel();
                running.remove(request);
            }
        }
    }
}
