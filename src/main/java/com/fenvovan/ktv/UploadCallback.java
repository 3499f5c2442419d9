/*
 * Listens to a file upload started by the room edit activity. Progress is only logged. An error
 * clears the loading state and shows a failure toast. A result clears loading, loads the roomId
 * string into the background image with Glide, posts event 2105 carrying that string and shows a
 * success toast.
 */
package com.fenvovan.ktv;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.util.FileUploader;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

class UploadCallback implements FileUploader.UploadListener {
    //引用KtvRoomEditActivity
    final KtvRoomEditActivity activity;
    final String roomId;

    UploadCallback(KtvRoomEditActivity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public void onProgress(String filePath, long progress, long totalSize) {
        AppLog.errorf(BaseActivity.TAG, "result: progress:%d, totalLength: %d", progress, totalSize);
    }

    @Override
    public void onError(String filePath, int errorCode, Exception e) {
        activity.setLoading(false);
        ToastUtil.showShort(R.string.upload_faild);
    }

    /**
     * Does nothing; the work is done in onResult.
     */
    @Override
    public void onSuccess(String filePath) {
    }

    @Override
    public void onResult(String filePath, String result) {
        AppLog.errorf(BaseActivity.TAG, "ktv result: %s", result);
        activity.setLoading(false);
        // Loads from the roomId string given at construction, not from filePath or result. RESULT
        // caching keeps only the transformed image on disk.
        DrawableTypeRequest<String> request = Glide.with(activity.getActivityContext()).load(roomId);
        request.diskCacheStrategy(DiskCacheStrategy.RESULT);
        request.into(activity.bgImageView);
        EventBus.getDefault().post(new EventMessage3(2105, roomId));
        ToastUtil.showShort(R.string.upload_success);
    }
}
