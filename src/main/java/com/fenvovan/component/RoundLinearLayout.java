package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.utils.AppLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import com.fenvovan.R;

/**
 * Draws the children, then covers the four corners with the background color so the layout looks
 * rounded. With a corner radius of 0 or less it draws like a plain LinearLayout.
 */
public class RoundLinearLayout extends LinearLayout {
    private static final String TAG = RoundLinearLayout.class.getSimpleName();

    /**
     * Shared by every instance. Keys are the rect string, the radius, the color and a "_dst" or "_src"
     * suffix, so views of the same size, radius and color reuse one bitmap. Weak references let unused
     * bitmaps be collected, and a cleared entry is rebuilt on the next miss.
     */
    private static HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();

    private int lastWidth;
    private int lastHeight;

    private Paint paint;
    private int cornerRadius;
    private RectF rect;

    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    private Bitmap srcBitmap;
    private Bitmap dstBitmap;
    private Path path = new Path();

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout);
        // index 1: corner radius, index 0: background color
        cornerRadius = array.getDimensionPixelSize(1, 0);
        int bgColor = array.getColor(0, 0xffffffff);
        array.recycle();

        rect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * The key is built from the field rect, not the parameter. strBuf must be empty on entry, and
     * afterwards it holds the key the caller uses for put.
     */
    private Bitmap getCachedBitmap(RectF rect, String postfix, StringBuffer strBuf) {
        strBuf.append(this.rect.toString());
        strBuf.append(cornerRadius);
        strBuf.append(paint.getColor());
        strBuf.append(postfix);

        WeakReference<Bitmap> refer = bitmapCache.get(strBuf.toString());
        return (refer == null ? null : refer.get());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }

        int width = getRight() - getLeft();
        int height = getBottom() - getTop();

        // Bitmaps are looked up only when width or height differs from the previous pass and neither is 0.
        // Both fields start at 0, so a 0x0 view never builds a bitmap.
        if ((lastWidth != width || lastHeight != height) && width != 0 && height != 0) {
            lastWidth = width;
            lastHeight = height;

            rect.set(0, 0, width, height);

            StringBuffer strBuf = new StringBuffer();

            dstBitmap = getCachedBitmap(rect, "_dst", strBuf);

            if (dstBitmap == null) {
                dstBitmap = createRectBitmap(rect, paint);
                bitmapCache.put(strBuf.toString(), new WeakReference<Bitmap>(dstBitmap));
                AppLog.debug(TAG, "create mDstBit:" + rect.toString());
            }

            // Empties the buffer so the "_src" key does not carry the "_dst" key in front of it.
            strBuf.delete(0, strBuf.length());

            srcBitmap = getCachedBitmap(rect, "_src", strBuf);

            if (srcBitmap == null) {
                srcBitmap = createRoundRectBitmap(rect, cornerRadius, paint);
                bitmapCache.put(strBuf.toString(), new WeakReference<Bitmap>(srcBitmap));
                AppLog.debug(TAG, "create mSrcBit" + rect.toString());
            }

        }

        // Children are drawn first so the corner mask lands on top of them.
        super.dispatchDraw(canvas);

        if (width != 0 && height != 0) {
            // XOR of the full rect and the rounded rect leaves only the corners painted over the children
            int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawBitmap(dstBitmap, 0, 0, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
            // The paint is shared with bitmap creation, so the XOR mode must not stay on it.
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * The bitmap size comes from rect.right and rect.bottom, so rect must start at 0,0. For
     * example, 300x200 gives an ARGB_8888 bitmap of 240,000 bytes.
     */
    static Bitmap createRectBitmap(RectF rect, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap((int) rect.right, (int) rect.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(rect, paint);

        return bitmap;
    }

    static Bitmap createRoundRectBitmap(RectF rect, int cornerRadius, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap((int) rect.right, (int) rect.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(rect, (float) cornerRadius, (float) cornerRadius, paint);

        return bitmap;
    }

}
