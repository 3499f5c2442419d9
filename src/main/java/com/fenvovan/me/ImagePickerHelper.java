package com.fenvovan.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linchaolong.android.imagepicker.cropper.CropImage;

/**
 * Picks one image with the system's picker: startChooser opens it, and the activity hands its
 * result on through onActivityResult, which passes the image to the Callback. There is no crop
 * screen: with cropping on, the crop options are still offered to cropConfig, and onCropImage
 * gets the picked image as it is.
 */
public class ImagePickerHelper {
    static final int REQUEST_PICK_IMAGE = 0x5A1;

    private boolean cropImage = true;
    private Callback callback;

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_IMAGE);
    }

    /**
     * Results of other requests, a cancelled pick and a pick with no image are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || callback == null) {
            return;
        }
        Callback cb = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        cb.onPickImage(uri);
        if (cropImage) {
            cb.cropConfig(CropImage.activity(uri));
        }
        cb.onCropImage(uri);
    }

    public abstract static class Callback {
        public void onPickImage(Uri uri) {
        }

        public void cropConfig(CropImage.ActivityBuilder options) {
        }

        /** The final image: the cropped one when cropping is on. */
        public abstract void onCropImage(Uri result);
    }
}
