// Stand-in for GalleryFinal (the library is not served): its picker, camera and crop screens are not part of it, so
// every open call reports failure through the callback.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    static final String NOT_AVAILABLE = "The photo picker is not available";

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        notAvailable(requestCode, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        notAvailable(requestCode, callback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        notAvailable(requestCode, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        notAvailable(requestCode, callback);
    }

    public static void openCrop(int requestCode, FunctionConfig config, String photoPath, OnHanlderResultCallback callback) {
        notAvailable(requestCode, callback);
    }

    private static void notAvailable(int requestCode, OnHanlderResultCallback callback) {
        if (callback != null) {
            callback.onHanlderFailure(requestCode, NOT_AVAILABLE);
        }
    }
}
