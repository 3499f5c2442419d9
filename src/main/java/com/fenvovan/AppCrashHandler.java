package com.fenvovan;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.fenvovan.activity.CrashActivity;
import com.utils.AppLog;

/**
 * Uncaught exceptions: the trace goes to the log, CrashActivity opens in a new task and the
 * process ends.
 */
class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    AppCrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppLog.error("CrashHandler", "uncaught in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        Intent intent = new Intent(context, CrashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
