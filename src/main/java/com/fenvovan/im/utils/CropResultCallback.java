/*
 * Chains a photo pick into a forced square crop. When the pick succeeds, it opens GalleryFinal's
 * cropper on the first returned photo, using the stored width, height and request code, and the
 * wrapped callback receives the crop result. A failed pick goes straight to the wrapped callback
 * when one is set. A null or empty pick result does nothing.
 */
package com.fenvovan.im.utils;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

class CropResultCallback implements GalleryFinal.OnHanlderResultCallback {
    final GalleryFinal.OnHanlderResultCallback callback;
    final PhotoUtils utils;
    final int cropHeight;
    final int cropWidth;
    final int requestCode;

    CropResultCallback(PhotoUtils utils, int cropHeight, int cropWidth, int requestCode, GalleryFinal.OnHanlderResultCallback callback) {
        this.utils = utils;
        this.cropHeight = cropHeight;
        this.cropWidth = cropWidth;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        if (callback != null) {
            callback.onHanlderFailure(requestCode, errorMsg);
        }
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> result) {
        if (result != null && result.size() > 0) {
            FunctionConfig config = new FunctionConfig.Builder()
                    .setEnableCrop(true)
                    .setMutiSelectMaxSize(1)
                    .setCropSquare(true)
                    .setForceCrop(true)
                    .setCropHeight(cropHeight)
                    .setCropWidth(cropWidth)
                    .build();

            // Only the first picked photo is cropped, and the crop is tagged with the stored
            // requestCode rather than the code passed to this method.
            GalleryFinal.openCrop(requestCode, config, result.get(0).getPhotoPath(), callback);
        }
    }
}
