/*
 * When run, asks the DumpManager singleton to upload its dumps.
 */
package com.fenvovan.activity;

import com.fenvovan.api.DumpManager;

class MainTaskRunnable implements Runnable {
    final MainActivity activity;

    MainTaskRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DumpManager.getInstance().uploadDumps();
    }
}
