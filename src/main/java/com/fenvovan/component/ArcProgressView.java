/*
 * Draws a circular progress view from drawables. The background comes first, then a secondary and
 * a main progress layer each masked to a pie wedge, then an indicator rotated to the main progress
 * angle. Each progress layer draws the wedge into an offscreen layer and composites the drawable
 * over it. SRC_IN keeps the drawable inside the wedge, and SRC_OUT, used when reversed, keeps it
 * outside. Values come from XML attributes or from the setters, which redraw only when a value
 * changes.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import com.fenvovan.R;


public class ArcProgressView
        extends View
{
    private Drawable backgroundDrawable;
    private Drawable progressDrawable;
    private Drawable indicatorDrawable;
    private Drawable secondaryDrawable;
    private RectF arcBounds;
    private PorterDuffXfermode xfermode;
    private boolean reverse = false;
    private int drawableWidth;
    private int drawableHeight;
    /**
     * These defaults apply only when no attributes are given. With attributes, the fallbacks
     * become 100, 10 and 10.
     */
    private float max = 10.0F;
    private float progress = 6.0F;
    private float secondaryProgress = 8.0F;

    private Paint paint;

    public ArcProgressView(Context context)
    {
        this(context, null);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        if (attrs != null)
        {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressView, defStyleAttr, 0);

            // Indexes point into R.styleable.ArcProgressView. The wrap-content size is the larger
            // of the background and progress drawable sizes.
            this.backgroundDrawable = array.getDrawable(4);
            if (this.backgroundDrawable != null)
            {
                this.drawableWidth = this.backgroundDrawable.getIntrinsicWidth();
                this.drawableHeight = this.backgroundDrawable.getIntrinsicHeight();
            }
            this.progressDrawable = array.getDrawable(5);
            if (this.progressDrawable != null)
            {
                this.drawableWidth = Math.max(this.progressDrawable.getIntrinsicWidth(), this.drawableWidth);
                this.drawableHeight = Math.max(this.progressDrawable.getIntrinsicHeight(), this.drawableHeight);
            }
            this.indicatorDrawable = array.getDrawable(6);
            this.secondaryDrawable = array.getDrawable(7);

            this.max = array.getFloat(1, 100.0F);
            this.progress = array.getFloat(0, 10.0F);
            this.secondaryProgress = array.getFloat(3, 10.0F);
            this.reverse = array.getBoolean(2, false);

            array.recycle();
        }
        // Built after the attributes are read, so the reverse flag from XML selects the mode.
        // setReverse rebuilds it.
        this.xfermode = new PorterDuffXfermode(this.reverse ? PorterDuff.Mode.SRC_OUT : PorterDuff.Mode.SRC_IN);

        this.paint = new Paint();
        // The wedge's colour is never drawn. SRC_IN and SRC_OUT use only where the wedge is
        // opaque.
        this.paint.setColor(-65536);
        this.arcBounds = new RectF();
    }

    private void drawProgressLayer(Canvas canvas, Drawable drawable, float progress)
    {
        if (drawable != null)
        {
            int w = getWidth();
            int h = getHeight();
            // The offscreen layer confines the compositing to the wedge and this drawable, keeping
            // out what is already on the canvas. restoreToCount then merges the layer back.
            int sc = canvas.saveLayer(0.0F, 0.0F, w, h, null, 31);


            this.arcBounds.set(0.0F, 0.0F, w, h);
            // At exactly max the sweep is 360, because the modulo would turn a full circle into 0.
            // For example, max 100 with progress 25 gives 90 degrees, and progress 150 gives 540 %
            // 360 = 180.
            float sweep = progress == this.max ? 360.0F : progress / this.max * 360.0F % 360.0F;

            // Starts at -90, the 12 o'clock position, and sweeps clockwise as a filled wedge
            // through the centre.
            canvas.drawArc(this.arcBounds, -90.0F, sweep, true, this.paint);

            Paint localPaint = null;
            // Only ShapeDrawable and BitmapDrawable expose the paint needed for the transfer mode.
            // Any other drawable type throws.
            if ((drawable instanceof ShapeDrawable))
                localPaint = ((ShapeDrawable)drawable).getPaint();
            else if ((drawable instanceof BitmapDrawable))
                localPaint = ((BitmapDrawable)drawable).getPaint();
            if (localPaint == null) {
                throw new RuntimeException("cannot support drawable from type:" + drawable.getClass().getName());
            }

            // The mode is set on the drawable's own paint, so it stays on that drawable for every
            // later draw.
            localPaint.setXfermode(this.xfermode);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }


    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        Drawable drawable;
        if (this.backgroundDrawable != null)
        {
            drawable = this.backgroundDrawable;
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }

        // The secondary layer is drawn first, so the main progress lies on top of it.
        drawProgressLayer(canvas, this.secondaryDrawable, secondaryProgress);
        drawProgressLayer(canvas, this.progressDrawable, this.progress);
        if (this.indicatorDrawable != null)
        {
            int restoreCount = canvas.save();
            // No full-circle case is needed here, because a rotation of 0 at max looks the same as
            // 360.
            canvas.rotate(this.progress / this.max * 360.0F % 360.0F, w / 2, h / 2);
            drawable = this.indicatorDrawable;
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only EXACTLY specs are honoured. AT_MOST and UNSPECIFIED fall back to the larger
        // intrinsic size of the background and progress drawables, or 0 when neither was given.
        int width = this.drawableWidth;
        int height = this.drawableHeight;
        int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (wMode == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        if (hMode == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The setters take ints but store floats, and each one invalidates only when the value
     * changes.
     */
    public void setMax(int max)
    {
        if (this.max != max)
        {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress)
    {
        if (this.progress != progress)
        {
            this.progress = progress;
            invalidate();
        }
    }

    public void setReverse(boolean reverse)
    {
        if (this.reverse != reverse)
        {
            this.reverse = reverse;
            this.xfermode = new PorterDuffXfermode(reverse ? PorterDuff.Mode.SRC_OUT : PorterDuff.Mode.SRC_IN);
            invalidate();
        }
    }

    public void setSecondaryProgress(int secondaryProgress)
    {
        if (this.secondaryProgress != secondaryProgress)
        {
            this.secondaryProgress = secondaryProgress;
            invalidate();
        }
    }
}
