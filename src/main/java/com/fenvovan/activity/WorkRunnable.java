/*
 * Enables the video cache only when external storage has more than 200 MB free, and disables it
 * otherwise. The space is checked again on every run.
 */
package com.fenvovan.activity;

import com.fenvovan.api.VideoCacheManager;
import com.utils.FileUtils;

class WorkRunnable implements Runnable {

    final WorkActivity activity;

    WorkRunnable(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        double space = FileUtils.getExternalFreeSpaceMb();
        boolean enable = space > 200;
        VideoCacheManager.setCacheEnabled(enable);
    }
}
