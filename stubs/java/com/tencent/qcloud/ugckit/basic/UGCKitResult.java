// Stand-in for Tencent UGCKit's UGCKitResult (the module is not published): how a recording or edit ended.
package com.tencent.qcloud.ugckit.basic;

public class UGCKitResult {
    public int errorCode;
    public String descMsg;
    public String outputPath;
    public String coverPath;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
