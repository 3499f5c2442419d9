/*
 * Adds up the byte sizes of the image-loader disk cache, the app cache path, Glide's photo cache,
 * the CacheStore and every extra cache directory. It then posts the total, in whole megabytes, to
 * CacheSizeUpdater on the UI thread.
 */
package com.fenvovan.activity;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppPaths;
import com.fenvovan.util.CacheStore;
import com.utils.FileUtils;

class CacheSizeTask implements Runnable {
	final SettingActivity activity;

	CacheSizeTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		double total = 0.0;
		total += FileUtils.calcSize(ImageLoader.getInstance().getDiskCache().getDirectory());
		total += FileUtils.getPathSize(AppPaths.getCachePath());
		String[] cacheDirs = AppPaths.getCacheDirs();
		total += FileUtils.calcSize(Glide.getPhotoCacheDir(this.activity));
		total += CacheStore.get(this.activity.getApplicationContext()).getSize();
		for (String dir : cacheDirs) {
			total += FileUtils.getPathSize(dir);
		}
		// Truncates rather than rounds: 5,767,168 bytes is 5.5 MB and becomes 5, and anything
		// under 1 MB becomes 0.
		final int mg = (int) (total / 1024.0 / 1024.0);
		this.activity.runOnUiThread(new CacheSizeUpdater(this, mg));
	}
}
