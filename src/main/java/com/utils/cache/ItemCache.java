package com.utils.cache;

import android.util.LruCache;

/**
 * Keeps the most recently used items up to a count, dropping the least recently used.
 */
public class ItemCache extends LruCache<Object, Object> {

    public ItemCache(int maxCount) {
        super(maxCount);
    }

}
