package com.fenvovan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the source shrunk by sampling into an ARGB_8888 bitmap, then blurs it with radius. The
 * result is the source size divided by sampling; outWidth and outHeight are ignored.
 */
public class BlurTransformation implements com.bumptech.glide.load.f<Bitmap> {
    private com.bumptech.glide.load.engine.a.c_2 bitmapPool;
    private Context context;
    private int radius;
    private int sampling;
    /**
     * 1 keeps the full size. With 4, a 400x300 source is blurred at 100x75.
     */
    private static int DEFAULT_SAMPLING = 1;

    public BlurTransformation(Context context, int radius) {
        this(context, com.bumptech.glide.m.a(context).e(), radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, com.bumptech.glide.load.engine.a.c_2 pool, int radius, int sampling) {
        this.context = context.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public com.bumptech.glide.load.engine.j<Bitmap> a(com.bumptech.glide.load.engine.j<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // sampling must be at least 1; 0 throws ArithmeticException.
        int scaledWidth = width / sampling;//缩放比例
        int scaledHeight = height / sampling;
        // 获取复用的Bitmap
        Bitmap bitmap = bitmapPool.a(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);//缩放比例
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);//开启位图滤波
        canvas.drawBitmap(source, 0, 0, paint);
        Bitmap blurBitmap = jp.wasabeef.glide.transformations.a.a_2.a(bitmap, radius, true);
        return com.bumptech.glide.load.resource.bitmap.c_2.a(blurBitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Radius and sampling are part of the id, so results cached with different settings are
        // kept apart.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
