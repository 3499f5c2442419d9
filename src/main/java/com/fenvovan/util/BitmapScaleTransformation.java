/*
 * Glide transformation that resizes a bitmap to a fixed width, height or both, and ignores the
 * outWidth and outHeight Glide passes in. With only one side set, the other follows the source's
 * aspect ratio. When neither side is set, or the computed size equals the source's, the input
 * resource is returned untouched. Otherwise the source is drawn scaled onto a pooled ARGB_8888
 * bitmap, and getId keys Glide's cache on the configured size.
 */
package com.fenvovan.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.fenvovan.AppApplication;

public class BitmapScaleTransformation implements Transformation<Bitmap> {
    private int width;
    private int height;

    private BitmapPool pool;

    public BitmapScaleTransformation(int width, int height) {
        // Uses Glide's application-wide bitmap pool.
        this(Glide.get(AppApplication.getInstance()).getBitmapPool(),width,height);
    }

    /**
     * @param pool pool the scaled bitmap is taken from
     * @param width default to origin width
     * @param height default to origin height
     */
    public BitmapScaleTransformation(BitmapPool pool, int width, int height) {
        this.pool = pool;
        this.width = width;
        this.height = height;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int newWidth = source.getWidth();
        int newHeight = source.getHeight();

        // Example for a 400x300 source: width 200 alone gives height 200*300/400 = 150, while
        // width and height both 200 give 200x200 and change the aspect. Integer division drops any
        // fraction.
        if (width > 0 && height > 0) {
            newWidth = width;
            newHeight = height;
        } else if (width > 0) {
            newWidth = width;
            newHeight = newWidth * source.getHeight() / source.getWidth();
        } else if (height > 0) {
            newHeight = height;
            newWidth = newHeight * source.getWidth() / source.getHeight();
        }

        // No scaling is needed, so the original resource is returned without a copy.
        if (newWidth == source.getWidth() && newHeight == source.getHeight()) {
            return resource;
        }

        // Reuses a pooled bitmap of exactly this size when one is available, and otherwise
        // allocates a new one.
        Bitmap bitmap = pool.get(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);

        float scaleW = (float) newWidth / source.getWidth();
        float scaleH = (float) newHeight / source.getHeight();
        // Scaling the canvas by new size over old size makes a draw of the source at 0,0 fill the
        // target, e.g. 0.5 on each axis for 400x300 to 200x150.
        canvas.scale(scaleW, scaleH);

        Paint paint = new Paint();
        // Filtering smooths the pixels when the bitmap is drawn scaled.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        // Wrapping with the pool lets the bitmap return to the pool when Glide releases the
        // resource.
        return BitmapResource.obtain(bitmap, pool );
    }

    @Override
    public String getId() {
        // Each width and height pair produces a different id, so cached results for different
        // sizes are kept apart.
        return "AutoScaleTransformation$(width=" + width + ",height=" + height + ")";
    }
}
