/*
 * Wraps GalleryFinal for picking images from the gallery, taking photos and cropping them. The
 * singleton's init must run once with a Context. It builds a theme from app colors and installs an
 * image loader backed by Universal Image Loader into GalleryFinal's global configuration. The open
 * methods then start a multi-select of up to 9 images, a single select with a crop callback, a
 * plain camera shot, or a camera shot with a square crop. Results reach the caller's callback
 * under its request code.
 */
package com.fenvovan.im.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.fenvovan.R;

public class PhotoUtils {

    private Context context;
    /**
     * init must run before any open call; getColor reads context, which stays null until then.
     */
    private static PhotoUtils instance;
    private static final String[] imageProjection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore
            .Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};

    private PhotoUtils() {
    }

    public static PhotoUtils getInstance() {
        // Created on the first call and reused afterwards; the instance holds no context until
        // init runs.
        if (instance == null) {
            instance = new PhotoUtils();
        }
        return instance;
    }

    public void openMultiGallery(int reqeustCode, GalleryFinal.OnHanlderResultCallback callback) {
        // Caps a multi-select at 9 images, and every other option keeps the builder's defaults.
        FunctionConfig functionConfig = new FunctionConfig.Builder().setMutiSelectMaxSize(9).build();
        GalleryFinal.openGalleryMuti(reqeustCode, functionConfig, callback);
    }

    public void init(Context mContext) {
        // Stored before the getColor calls below, which read this field.
        this.context = mContext;
        int bgColor = context.getResources().getColor(R.color
                .actionbar_bg);
        ThemeConfig themeConfig = new ThemeConfig.Builder().setTitleBarBgColor(bgColor)
                .setFabNornalColor(getColor(R.color.defined_red))
                .setFabPressedColor(getColor(R.color.defined_red2))
                .setCheckSelectedColor(getColor(R.color.selector_gallery_check))
                .build();
        FunctionConfig fc = new FunctionConfig.Builder()
                .build();
        ImageLoader imageLoader = new UILImageLoader();
        // Combines the loader, the theme and the default function config, with animations turned
        // off.
        CoreConfig config = new CoreConfig.Builder(mContext, imageLoader, themeConfig)
                .setFunctionConfig(fc).setNoAnimcation(true)
                .build();
        GalleryFinal.init(config);
    }

    public void openSingleGallery(int requestCode, int width, int height, GalleryFinal
            .OnHanlderResultCallback callback) {
        // The caller's callback is wrapped in a CropResultCallback, which also gets this instance,
        // the target size (height first) and the request code.
        CropResultCallback cropResultCallback = new CropResultCallback(this, height, width, requestCode, callback);
        GalleryFinal.openGallerySingle(requestCode, cropResultCallback);
    }

    public void openCamera(int requestCode, GalleryFinal.OnHanlderResultCallback callback) {
        GalleryFinal.openCamera(requestCode, callback);
    }

    public void openCropCamera(int requestCode, int width, int height, GalleryFinal
            .OnHanlderResultCallback callback) {
        // Enables cropping, limits selection to one photo and asks for a square crop at the given
        // width and height.
        FunctionConfig functionConfig =
                new FunctionConfig.Builder().setEnableCrop(true).setMutiSelectMaxSize(1).setCropSquare(true).setForceCrop(true).setCropHeight(height).setCropWidth(width)
                        .build();
        GalleryFinal.openCamera(requestCode, functionConfig, callback);
    }

    /**
     * Resolves a color resource through the stored context, so it works only after init has set
     * that context.
     */
    private int getColor(int rid) {
        return context.getResources().getColor(rid);
    }

    public class UILImageLoader implements ImageLoader {

        private Bitmap.Config mImageConfig;

        public UILImageLoader() {
            // RGB_565 uses 2 bytes per pixel and has no alpha, which is half the memory of
            // ARGB_8888.
            this(Bitmap.Config.RGB_565);
        }

        public UILImageLoader(Bitmap.Config config) {
            this.mImageConfig = config;
        }

        @Override
        public void displayImage(Activity activity, String path, GFImageView imageView, Drawable
                defaultDrawable, int width, int height) {
            DisplayImageOptions.Builder cacheBuilder = new DisplayImageOptions.Builder();
            // Both caches are off, so each display decodes the file again.
            cacheBuilder.cacheOnDisk(false);
            cacheBuilder.cacheInMemory(false);
            cacheBuilder.bitmapConfig(mImageConfig);
            DisplayImageOptions options = cacheBuilder.build();
            ImageSize imageSize = new ImageSize(width, height);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), options, null, null);
        }

        @Override
        public void clearMemoryCache() {

        }
    }
}
