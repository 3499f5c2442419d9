/*
 * UI-thread completion step for SettingClearCacheTask: shows a centered toast, hides the cache
 * size label and dismisses the loading dialog.
 */
package com.fenvovan.activity;

import android.view.Gravity;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class CacheCleanTask implements Runnable {
	final SettingClearCacheTask owner;

	CacheCleanTask(SettingClearCacheTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ToastUtil.showShort(R.string.cache_clean_over, Gravity.CENTER);
		this.owner.activity.findViewById(R.id.tv_cache_size).setVisibility(View.GONE);
		this.owner.activity.dismissLoadingDialog();
	}
}
