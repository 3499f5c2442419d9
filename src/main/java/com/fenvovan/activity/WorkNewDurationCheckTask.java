/*
 * Runnable that enables the video cache when external storage has more than 200 MB free and
 * disables it otherwise; e.g. 150 MB free turns it off.
 */
package com.fenvovan.activity;

import com.fenvovan.api.VideoCacheManager;
import com.utils.FileUtils;

class WorkNewDurationCheckTask implements Runnable{

    final WorkNewActivity activity;
    WorkNewDurationCheckTask(WorkNewActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        double freeSpace = FileUtils.getExternalFreeSpaceMb();

        if(freeSpace > 200.00){
            VideoCacheManager.setCacheEnabled(true);
        }else {

            VideoCacheManager.setCacheEnabled(false);
        }
    }
}
