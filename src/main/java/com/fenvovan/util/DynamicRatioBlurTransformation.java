/*
 * Glide bitmap transformation that shrinks the source by an integer sampling factor, blurs the
 * result with a radius the subclass derives from the shrunken size, and returns it wrapped for
 * Glide's bitmap pool. The most recent computed ratio is stored in a field and becomes part of
 * getId.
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

/**
 * Bitmap Transformation: Using glide-transformations
 */
public abstract class DynamicRatioBlurTransformation implements Transformation<Bitmap> {
    private Context context;
    private BitmapPool bitmapPool;
    private int sampling;
    private int ratio;

    // Default
    private static int defaultSampling = 1;

    /**
     * Uses Glide's shared bitmap pool and a sampling of 1, which means no downsampling.
     */
    public DynamicRatioBlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), defaultSampling);
    }

    public DynamicRatioBlurTransformation(Context context, BitmapPool pool, int sampling) {
        this.context = context.getApplicationContext();
        this.bitmapPool = pool;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division sets the working size: a 1080 by 720 source with sampling 4 gives a 270
        // by 180 bitmap.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;
        ratio = computeRatio(scaledWidth, scaledHeight);

        // A pooled bitmap of matching size and config is reused when one is available; otherwise a
        // new one is allocated.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the smaller bitmap, and
        // bitmap filtering smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        bitmap = FastBlur.blur(bitmap, ratio, true);

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    protected abstract int computeRatio(int width, int height);

    @Override
    public String getId() {
        return "DynamicRatioBlurTransformation(ratio=" + ratio + ",sampling=" + sampling + ")";
    }
}
