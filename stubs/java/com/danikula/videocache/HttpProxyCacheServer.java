// Small replacement for AndroidVideoCache's HttpProxyCacheServer (the library is not served): no local proxy runs
// and nothing is cached, so getProxyUrl hands back the URL itself and players stream it directly.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {

    public String getProxyUrl(String url) {
        return url;
    }

    /** Takes the cache settings the callers give; with no cache they have nothing to configure. */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File file) {
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
