/*
 * Produces a brightness-shifted copy of a bitmap for Glide. transform draws the source through a
 * colour-matrix filter into a bitmap of the same size, and getId gives the cache key, which
 * includes the brightness value so results for different values are kept apart.
 */
package com.fenvovan.personalspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Shifts the brightness of an image: brightness is added to each colour channel as a fraction of
 * full scale, so -0.3 darkens by 30 percent (77 of 255) and 0 leaves the image as it is.
 */
public class BrightnessTransformation extends BitmapTransformation {
    private final float brightness;

    public BrightnessTransformation(Context context, float brightness) {
        super(context);
        this.brightness = brightness;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Reuses a pooled bitmap of the source's size when Glide has one; outWidth and outHeight
        // play no part, so the output keeps the source size on both paths.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Turns the fraction into channel units: 0.2 gives 51, so a red of 100 becomes 151; the
        // filter clamps results beyond 0..255, so 230 plus 51 stays at 255.
        float shift = brightness * 255;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, shift,
                0, 1, 0, 0, shift,
                0, 0, 1, 0, shift,
                0, 0, 0, 1, 0});
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        return "BrightnessTransformation(brightness=" + brightness + ")";
    }
}
