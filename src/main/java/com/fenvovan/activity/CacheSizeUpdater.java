/*
 * Writes a cache size in whole megabytes into the owner activity's tv_cache_size text view, so 12
 * becomes "12MB". It touches a view, so it has to run on the main thread.
 */
package com.fenvovan.activity;

import android.widget.TextView;

import com.fenvovan.R;

class CacheSizeUpdater implements Runnable {
    final CacheSizeTask owner;
    final int sizeMb;

    CacheSizeUpdater(CacheSizeTask task, int sizeMb) {
        owner = task;
        this.sizeMb = sizeMb;
    }

    @Override
    public void run() {
        ((TextView) owner.activity.findViewById(R.id.tv_cache_size))
                .setText(sizeMb + "MB");
    }
}
