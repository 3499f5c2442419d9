// Small replacement for ImagePicker's CropImage (the library is not served): the crop options builder the app's
// picker helper hands to its callback. The cropping screen itself is not part of it.
package com.linchaolong.android.imagepicker.cropper;

import android.net.Uri;

public final class CropImage {

    private CropImage() {
    }

    /** Options for cropping the image at uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CharSequence activityTitle;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Title of the cropping screen. */
        public ActivityBuilder setActivityTitle(CharSequence title) {
            activityTitle = title;
            return this;
        }
    }
}
