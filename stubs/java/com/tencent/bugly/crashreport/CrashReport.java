// Stand-in for Tencent Bugly's CrashReport: no crash reporting here; caught exceptions are only written to the log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    public static void setUserId(String userId) {
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w("CrashReport", "postCatchedException", throwable);
    }
}
