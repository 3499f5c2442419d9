// Stand-in for android-gpuimage-plus's CGENativeLibrary (no native filter engine here): images are left unfiltered.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    /** Would apply the filter config to bmp in place; here bmp stays as it is. */
    public static void filterImage_MultipleEffectsWriteBack(Bitmap bmp, String config, float intensity) {
    }
}
