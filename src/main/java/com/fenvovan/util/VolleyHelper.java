/*
 * Holds one Volley request queue, built on AppHttpStack, and an ImageLoader backed by a bitmap LRU
 * cache. init must run before getRequestQueue, which otherwise throws IllegalStateException.
 * Calling init again replaces both objects.
 */
package com.fenvovan.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.http.stack.AppHttpStack;

public class VolleyHelper {

    private static volatile com.android.volley.RequestQueue requestQueue;
    private static volatile com.android.volley.toolbox.ImageLoader imageLoader;

    public static void init(Context context){
        requestQueue = Volley.newRequestQueue(context, new AppHttpStack());

        final int MEM_CACHE_DIV = 8;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // This is an eighth of the app's memory class, in bytes. A memClass of 192 gives
        // 1024*1024*192/8 = 25165824 bytes (24 MiB).
        int cacheSize = 1024 * 1024 * memClass / MEM_CACHE_DIV;
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
    }


    public static com.android.volley.RequestQueue getRequestQueue(){
        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        } else {
            return requestQueue;
        }
    }



    /**
     * An in-memory bitmap cache for {@link ImageLoader}, limited by total bitmap size in bytes.
     */
    public static class BitmapLruCache extends LruCache<String, Bitmap> implements
            com.android.volley.toolbox.ImageLoader.ImageCache {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Returns the size of the bitmap in bytes.
         */
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Bytes per row times height measures each entry in bytes, so maxSize is a byte
            // budget. A 100×100 ARGB_8888 bitmap counts as 400 × 100 = 40000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Entries are keyed by the string ImageLoader passes as url.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

}
