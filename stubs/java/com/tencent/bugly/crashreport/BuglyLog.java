// Stand-in for Tencent Bugly's BuglyLog: nothing is uploaded here; messages go to the device log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
