// Stand-in for Tencent UGCKit's UGCKitEditConfig (the module is not published): how an edited video is saved.
package com.tencent.qcloud.ugckit.module.editer;

public class UGCKitEditConfig {
    public boolean isPublish;
    public boolean isSaveToDCIM = true;
    public WaterMarkConfig mWaterMarkConfig;
}
