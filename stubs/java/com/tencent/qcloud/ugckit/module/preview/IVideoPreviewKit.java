// Stand-in for Tencent UGCKit's IVideoPreviewKit (the module is not published): what a preview screen is told.
package com.tencent.qcloud.ugckit.module.preview;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;

public interface IVideoPreviewKit {

    interface OnVideoPreviewListener {
        void onCancel();

        void onFinish(UGCKitResult result);

        void onPublish(UGCKitResult result);

        void onReRecord();
    }
}
