package com.http.stack;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP stack of the app's Volley queue: HttpURLConnection without caching, so every command
 * request reaches the server.
 */
public class AppHttpStack extends HurlStack {
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        connection.setUseCaches(false);
        return connection;
    }
}
