package com.fenvovan.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Image loading for views, over Glide.
 */
public class ImageLoader {

    /**
     * Where download hands the downloaded file, on the main thread.
     */
    public interface DownloadCallback {
        void onSuccess(String path);

        void onError(Exception e);
    }

    public static void display(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    /**
     * placeholderRes shows while loading and when the url cannot be loaded.
     */
    public static void display(ImageView view, int placeholderRes, String url) {
        Glide.with(view.getContext()).load(url).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    public static void load(ImageView view, String url) {
        display(view, url);
    }

    public static void loadImage(ImageView view, String url) {
        display(view, url);
    }

    public static void loadLocal(ImageView view, String path) {
        loadImage(view, new File(path), false);
    }

    /**
     * skipCache loads the file as it is now rather than a cached copy of an earlier one.
     */
    public static void loadImage(ImageView view, File file, boolean skipCache) {
        if (skipCache) {
            Glide.with(view.getContext()).load(file).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
        } else {
            Glide.with(view.getContext()).load(file).into(view);
        }
    }

    /**
     * Fetches the image into Glide's disk cache and reports the cached file's path.
     */
    public static void download(Context context, String url, final DownloadCallback callback) {
        Glide.with(context).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                callback.onSuccess(resource.getAbsolutePath());
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onError(e);
            }
        });
    }
}
