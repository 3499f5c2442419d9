/*
 * Runs RestoreBackupTask on a new thread, so the caller returns at once; each call starts another
 * thread.
 */
package com.fenvovan.util;

import android.content.Context;

import com.utils.AppLog;

/**
 * local song
 * melody
 */
public class BackupManager {

    public static void restoreBackup(Context context) {
        AppLog.debugf("BackupManager", "recovery");
        new Thread(new RestoreBackupTask(context)).start();
    }

}
