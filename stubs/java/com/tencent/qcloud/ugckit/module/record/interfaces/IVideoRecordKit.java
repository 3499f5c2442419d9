// Stand-in for Tencent UGCKit's IVideoRecordKit (the module is not published): what a record screen is told.
package com.tencent.qcloud.ugckit.module.record.interfaces;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;

public interface IVideoRecordKit {

    interface OnRecordListener {
        void onRecordCanceled();

        void onRecordReCreate();

        void onRecordCompleted(UGCKitResult result);

        void onClickReverb(int position);
    }
}
