/*
 * Handles the GalleryFinal picker's result. A failure shows its message in a long toast. A success
 * passes the path of the first picked photo to the editor's uploadAvatar and ignores any further
 * photos.
 */
package com.fenvovan.controller;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.fenvovan.util.ToastUtil;

import java.util.List;

/**
 * Listens the result of a photo picking request from GalleryFinal.
 */
class PhotoPickCallback implements GalleryFinal.OnHanlderResultCallback {
    final ProfileEditor fragment;

    PhotoPickCallback(ProfileEditor fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        ToastUtil.showLongText(errorMsg);
    }

    @Override
    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
        // A null or empty list uploads nothing.
        if (resultList == null || resultList.isEmpty()) {
            return;
        }
        PhotoInfo info = resultList.get(0);
        fragment.uploadAvatar(info.getPhotoPath());
    }
}
