// Stand-in for GalleryFinal (the library is not served): no picker or crop screen is drawn. Opening the gallery
// hands back the images the device's gallery holds (image files under the external Pictures and DCIM folders,
// newest first, up to the count asked); a crop hands back the middle square of the photo (scaled to the crop size
// asked, if any) as a new file. The camera is out of reach: opening it reports failure. Results come through the
// callback on the main thread, after the call returns, as the library's screens would give them.
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryFinal {
    static final String NO_CAMERA = "The camera is not available";
    static final String NO_PHOTO = "There is no photo in the gallery";
    static final String NO_CROP = "The photo could not be cropped";

    private static CoreConfig coreConfig;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        pick(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, config.maxSize, callback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        deliver(requestCode, null, NO_CAMERA, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        deliver(requestCode, null, NO_CAMERA, callback);
    }

    public static void openCrop(int requestCode, FunctionConfig config, String photoPath, OnHanlderResultCallback callback) {
        List<PhotoInfo> result = null;
        Bitmap photo = BitmapFactory.decodeFile(photoPath);
        if (photo != null && coreConfig != null) {
            int side = Math.min(photo.getWidth(), photo.getHeight());
            Bitmap crop = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2,
                    side, side);
            if (config.cropWidth > 0 && config.cropHeight > 0) {
                crop = Bitmap.createScaledBitmap(crop, config.cropWidth, config.cropHeight, true);
            }
            try {
                File file = File.createTempFile("crop", ".jpg", coreConfig.context.getCacheDir());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result = Collections.singletonList(new PhotoInfo(file.getPath()));
            } catch (IOException e) {
                result = null;
            }
        }
        deliver(requestCode, result, NO_CROP, callback);
    }

    /** The newest max images of the gallery. */
    private static void pick(int requestCode, int max, OnHanlderResultCallback callback) {
        List<File> images = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        for (File image : images.subList(0, Math.min(max, images.size()))) {
            result.add(new PhotoInfo(image.getPath()));
        }
        deliver(requestCode, result.isEmpty() ? null : result, NO_PHOTO, callback);
    }

    private static void collect(File folder, List<File> images) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, images);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                images.add(file);
            }
        }
    }

    /** Success with the result, or failure with the message when there is none. */
    private static void deliver(final int requestCode, final List<PhotoInfo> result, final String failure,
                                final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onHanlderSuccess(requestCode, result);
                } else {
                    callback.onHanlderFailure(requestCode, failure);
                }
            }
        });
    }
}
