/*
 * Handles the result of cropping a room cover image. Only the first returned photo is used.
 * Failures are shown as a long toast.
 */
package com.fenvovan.ktv;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.fenvovan.util.ToastUtil;

import java.util.List;

class CropResultCallback implements GalleryFinal.OnHanlderResultCallback {
    final KtvRoomEditActivity activity;

    CropResultCallback(KtvRoomEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
        if (resultList != null && !resultList.isEmpty()) {
            PhotoInfo item = resultList.get(0);
            // Room settings (entryType 0) upload the cropped cover at once. Otherwise, in create
            // mode, the path is kept in coverLocalPath and only previewed, because the submit tap
            // in onClick uploads it later together with the other form fields.
            if (activity.entryType == 0) {
                activity.uploadRoomCover(item.getPhotoPath());
            } else {
                activity.coverLocalPath = item.getPhotoPath();
                DrawableTypeRequest<String> request = Glide.with(activity).load(item.getPhotoPath());
                request.centerCrop();
                request.into(activity.bgImageView);
            }
        }
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        ToastUtil.showLongText(errorMsg);
    }
}
