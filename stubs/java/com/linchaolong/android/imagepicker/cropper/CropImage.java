// Stand-in for ImagePicker's CropImage (the library is not served): the crop options builder the app's picker
// helper hands to its callback. The cropping screen is not part of it, so the options are not kept.
package com.linchaolong.android.imagepicker.cropper;

import android.net.Uri;

public final class CropImage {

    private CropImage() {
    }

    /** Options for cropping the image at uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder();
    }

    public static final class ActivityBuilder {

        private ActivityBuilder() {
        }

        /** Title of the cropping screen. */
        public ActivityBuilder setActivityTitle(CharSequence title) {
            return this;
        }
    }
}
