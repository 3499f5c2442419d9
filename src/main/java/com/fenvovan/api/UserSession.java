/*
 * Sets a "UID_"-prefixed user id on a shared instance, recording one report for each accepted
 * call.
 */
package com.fenvovan.api;

import com.fenvovan.AppSettings;
import com.utils.AppLog;

public class UserSession {
    protected static UserSession instance = new UserSession();

    public static void initUserId(int myUid) {
        int gaReport = AppSettings.getInstance().getGaReportCount();
        AppLog.debugf("UserActionTracker", "threshode:%d|%d", 14, gaReport);
        // Once the stored count exceeds 14, for example at 15, the id is left unchanged and no
        // report is recorded.
        if (gaReport > 14) {
            return;
        }
        AppSettings.getInstance().recordDailyReport();

        instance.userId = "UID_" + myUid;
    }

    protected String userId;

    public static void checkUserIdSet(String cat, String act) {
        if (instance.userId == null) {

        }
    }
}
