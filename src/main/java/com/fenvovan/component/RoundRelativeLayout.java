/*
 * Draws a RelativeLayout's children and then paints the area outside a rounded rectangle in a
 * solid color, so the content looks rounded against a background of that color. The constructor
 * reads the radius and color into the shared paint. On each size change, dispatchDraw fetches or
 * builds two view-sized bitmaps, a full rect and a rounded rect, through the static weak cache. It
 * then XOR-composites them in a layer over the drawn children. A radius of 0 or less skips all of
 * this and draws as a plain RelativeLayout.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.utils.AppLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import com.fenvovan.R;

public class RoundRelativeLayout extends RelativeLayout {
    private static final String TAG = RoundRelativeLayout.class.getSimpleName();

    /**
     * Carries the background color and draws both bitmaps. Its color is part of every cache key,
     * and its Xfermode is set only while the second bitmap is drawn.
     */
    private Paint paint;
    private int cornerRadius;
    private RectF rect;

    /**
     * Shared by all instances and keyed by rect string, radius, color and a "_dst"/"_src" suffix. Weak
     * values can be collected and are rebuilt on the next miss.
     */
    private static HashMap<String, WeakReference<Bitmap>> bitmapCache =
            new HashMap<String, WeakReference<Bitmap>>();

    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    /**
     * These strong references keep this view's shared cache entries alive while it still holds
     * bitmaps of its current size.
     */
    private Bitmap srcBitmap;
    private Bitmap dstBitmap;

    private int lastWidth;
    private int lastHeight;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the same styleable as RoundLinearLayout, so both layouts take the same two
        // attributes. The color defaults to opaque white and the radius to 0, which turns the
        // rounding off.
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
     * Builds the key into strBuf and leaves it there, so the caller can reuse the same string for
     * put on a miss. The key uses the field rect, which dispatchDraw sets just before each call.
     * For a 200x100 view with radius 16 and white, the dst key is "RectF(0.0, 0.0, 200.0,
     * 100.0)16-1_dst". Returns null both when there is no entry and when its bitmap has been
     * collected.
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

        // Runs when width or height changes. A view that is 0 in either direction builds
        // nothing.
        if ((lastWidth != width || lastHeight != height) && width != 0 && height != 0) {
            lastWidth = width;
            lastHeight = height;

            rect.set(0, 0, width, height);
            StringBuffer strBuf = new StringBuffer();

            dstBitmap = getCachedBitmap(rect, "_dst", strBuf);
            if (dstBitmap == null) {
                dstBitmap = createRectBitmap(rect, paint);
                bitmapCache.put(strBuf.toString(), new WeakReference<Bitmap>(dstBitmap));
                AppLog.debug(TAG, "create mDstBit");
            }

            // Empties the buffer so the src key is not appended after the dst key.
            strBuf.delete(0, strBuf.length());

            srcBitmap = getCachedBitmap(rect, "_src", strBuf);
            if (srcBitmap == null) {
                srcBitmap = createRoundRectBitmap(rect, cornerRadius, paint);
                bitmapCache.put(strBuf.toString(), new WeakReference<Bitmap>(srcBitmap));
                AppLog.debug(TAG, "create mSrcBit");
            }
        }

        // Children draw first so the corner color lands on top of them.
        super.dispatchDraw(canvas);

        if (width != 0 && height != 0) {
            // XOR of the full rect and the rounded rect leaves only the corners painted over the children
            int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawBitmap(dstBitmap, 0, 0, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(srcBitmap, 0, 0, paint);
            // Resets the Xfermode because the same paint draws the dst bitmap on the next pass,
            // and that draw must be a normal one.
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * Fills a bitmap of the view's size with the paint color. The rect starts at 0,0, so
     * rect.right and rect.bottom are the width and height, truncated to int.
     */
    static Bitmap createRectBitmap(RectF rect, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap((int) rect.right, (int) rect.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(rect, paint);

        return bitmap;
    }

    /**
     * Uses the same size as createRectBitmap but fills only the rounded rect, leaving the corners
     * transparent; this is the shape that XOR cuts out of the full rect.
     */
    static Bitmap createRoundRectBitmap(RectF rect, int cornerRadius, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap((int) rect.right, (int) rect.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        return bitmap;
    }

}
