// Stand-in for Tencent UGCKit's UGCKitRecordConfig (the module is not published): the shared recording limits, in
// milliseconds.
package com.tencent.qcloud.ugckit.module.record;

public class UGCKitRecordConfig {
    private static final UGCKitRecordConfig INSTANCE = new UGCKitRecordConfig();

    public int mMinDuration = 5000;
    public int mMaxDuration = 60000;
    public boolean mIsNeedEdit = true;

    public static UGCKitRecordConfig getInstance() {
        return INSTANCE;
    }
}
