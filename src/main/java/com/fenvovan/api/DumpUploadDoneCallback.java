/*
 * Runs when the dump upload worker ends and clears the manager's file list and task reference, so
 * a later upload starts fresh.
 */
package com.fenvovan.api;

import com.fenvovan.widget.Callback;

class DumpUploadDoneCallback implements Callback<Long> {
    final DumpManager dumpManager;

    DumpUploadDoneCallback(DumpManager dumpManager){
        this.dumpManager = dumpManager;
    }

    @Override
    public void accept(Long result){
        dumpManager.dumpFiles = null;
        dumpManager.uploadTask = null;
    }
}
