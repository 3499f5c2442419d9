package com.fenvovan.me;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fenvovan.AppApplication;
import com.fenvovan.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes a JPEG copy of a picked image in the app's cache folder, scaled down so that its longer
 * side is at most maxSide pixels.
 */
public class ImageCompressor {

    /**
     * The path of the copy, or null when the image cannot be read or written.
     */
    public static String compress(Uri uri, int maxSide) {
        Context context = AppApplication.getInstance();
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // Decode at the largest power-of-two reduction that keeps the longer side >= maxSide.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide > maxSide) {
                float scale = maxSide / (float) longSide;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            String out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            return BitmapUtil.saveBitmap(bitmap, out, 90) ? out : null;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
