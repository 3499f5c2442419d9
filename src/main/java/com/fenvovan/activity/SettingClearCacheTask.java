/*
 * Deletes the image loader and Glide disk caches, the avatar folder, the CacheStore contents and
 * every cache folder, then posts CacheCleanTask to the UI thread.
 */
package com.fenvovan.activity;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppPaths;
import com.fenvovan.util.CacheStore;
import com.utils.FileUtils;

class SettingClearCacheTask implements Runnable {
    final SettingActivity activity;

    SettingClearCacheTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().getDiskCache().clear();
        // Glide's clearDiskCache has to run off the main thread, so this task belongs on a worker
        // thread.
        Glide.get((Context) activity).clearDiskCache();
        FileUtils.deletePath(AppPaths.getAvatarDir());
        String[] dirs = AppPaths.getCacheDirs();
        CacheStore.getInstance(activity.getApplicationContext()).clear();
        for (String dir : dirs) {
            FileUtils.deletePath(dir);
        }
        activity.runOnUiThread(new CacheCleanTask(this));
    }
}
