/*
 * Glide bitmap transformation that shrinks the source by the sampling factor, blurs the shrunken
 * copy with FastBlur and wraps the result as a pooled resource. The constructors only store
 * settings; transform does all the work on each call. getId builds Glide's key from radius and
 * sampling, so outputs made with different settings are cached apart.
 */
package com.fenvovan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import jp.wasabeef.glide.transformations.internal.FastBlur;

public class BlurTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private Context context;
    private int radius;
    private int sampling;
    /**
     * A sampling of 1 keeps the full size, and the two-argument constructor always uses it.
     */
    private static int DEFAULT_SAMPLING = 1;

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    /**
     * sampling must be non-zero, because transform divides the width and height by it.
     */
    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        this.context = context.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division: a 1081x1920 source with sampling 4 gives 270x480, and the leftover
        // pixel column is dropped.
        int scaledWidth = width / sampling;//缩放比例
        int scaledHeight = height / sampling;
        // 获取复用的Bitmap
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        // When the pool has no bitmap of this size and config, a new one is allocated instead.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes drawing the full-size source at 0,0 exactly fill
        // the smaller target bitmap.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);//缩放比例
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);//开启位图滤波
        canvas.drawBitmap(source, 0, 0, paint);
        // The blur runs on the shrunken bitmap, so a larger sampling means fewer pixels to
        // process.
        Bitmap blurBitmap = FastBlur.blur(bitmap, radius, true);
        return BitmapResource.obtain(blurBitmap, bitmapPool);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
