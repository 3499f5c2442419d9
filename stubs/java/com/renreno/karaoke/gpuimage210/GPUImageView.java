// Stand-in for the GPUImage filter library's GPUImageView: there is no GPU pipeline here.
package com.renreno.karaoke.gpuimage210;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Shows a picture or the camera's NV21 preview frames, turned and mirrored as setUpCamera says.
 * There is no GPU pipeline here: frames are shown unfiltered.
 */
public class GPUImageView extends ImageView {
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * degrees turns each preview frame clockwise; the flips mirror it afterwards.
     */
    public void setUpCamera(int cameraId, int degrees, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = degrees;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    /** Not applied: there is no GPU pipeline to run it. */
    public void setFilter(FilterBase filter) {
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Takes one NV21 camera frame from any thread and shows it on the UI thread.
     */
    public void updatePreviewFrame(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0) {
            return;
        }
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!yuv.compressToJpeg(new Rect(0, 0, width, height), 80, out)) {
            return;
        }
        byte[] jpeg = out.toByteArray();
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (frame == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        final Bitmap shown = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        post(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(shown);
            }
        });
    }
}
