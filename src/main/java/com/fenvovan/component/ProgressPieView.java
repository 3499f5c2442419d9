/*
 * A Button that draws progress over its normal background, followed by an optional drawable
 * centred on top. Progress is shown either as an arc from startAngle sweeping progress/max of a
 * full turn, or as a ring whose radius grows with progress. Settings come from layout attributes
 * read once in the constructor into one stroke Paint and two reusable rectangles. setProgress
 * notifies an optional listener and redraws; setMax and setProgressColor only redraw.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.fenvovan.R;

/**
 * ProgressPieView is a {@link android.widget.Button Button} that layers over
 * its background a color (or a drawable) pie slice that shows task progress.
 */
public class ProgressPieView extends Button {
    /**
     * Stroke paint for both fill modes, holding the configured colour and stroke width in pixels.
     */
    private Paint paint;
    private RectF arcBounds;
    private DisplayMetrics displayMetrics;

    /**
     * Selects the shape onDraw uses; only the two constants below are accepted, and any other
     * value throws when drawing.
     */
    private int fillMode = PROGRESS_FILL_AS_ARC;

    private static final int PROGRESS_FILL_AS_ARC = 0;
    private static final int PROGRESS_FILL_AS_CIRCLE = 1;
    private int max = 100;
    private int progress = 0;

    /**
     * Arc start in degrees; since 0 lies at three o'clock in canvas arcs, -90 starts at the top.
     */
    private int startAngle = -90;
    /**
     * 3dp by default, converted to pixels in readAttributes before an attribute may replace it.
     */
    private float strokeWidth = 3.0f;

    private ProgressListener listener;
    private Drawable overlayDrawable;
    private Rect drawBounds;

    private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(8);

    public interface ProgressListener {
        public void onProgressChanged(int progress, int max);
        public void onComplete();
    }

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }
    public ProgressPieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Density scaling happens before the attribute is read, so an attribute dimension, already
        // in pixels, replaces the scaled default rather than being scaled again.
        strokeWidth = strokeWidth * displayMetrics.density;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressPieView);
        Resources res = getResources();

        max = ta.getInteger(5, max);
        progress = ta.getInteger(6, progress);

        startAngle = ta.getInt(9, startAngle);
        strokeWidth = ta.getDimension(10, strokeWidth);

        overlayDrawable = ta.getDrawable(4);
        // When the attribute is absent, the colour falls back to the app's default progress colour
        // resource.
        int progressColor = ta.getColor(7, res.getColor(R.color.default_progress_color));

        fillMode = ta.getInteger(8, fillMode);
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        arcBounds = new RectF();
        drawBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // the oval bounds cover the whole canvas
        arcBounds.set(0, 0, canvas.getWidth(), canvas.getHeight());

        // inset by half the stroke width so the stroke stays inside the bounds
        int strokeInset = (int) (paint.getStrokeWidth() / 2f + 0.5f);
        // Example: a 9px stroke gives an inset of (int)(4.5 + 0.5) = 5px on every side.
        arcBounds.inset(strokeInset, strokeInset);

        switch (fillMode) {
            case PROGRESS_FILL_AS_ARC:
                // Integer arithmetic: progress 25 of 100 sweeps 90 degrees. Multiplying before
                // dividing keeps the degrees exact enough, and max must be non-zero here.
                int progressAngle = progress * 360 / max;
                canvas.drawArc(arcBounds, startAngle, progressAngle, false, paint);
                break;
            case PROGRESS_FILL_AS_CIRCLE:
                // Float division, then radius = half the width times the fraction, minus the
                // stroke width. Example: width 100, progress 50 of 100 and stroke 6 give 25 + 0.5
                // - 6 = 19.5. The paint is in stroke style, so this draws a ring.
                float fillFactor = (float) progress / (float) max;
                canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, (canvas.getWidth() / 2 * fillFactor) + 0.5f - paint.getStrokeWidth(), paint);
                break;
            default:
                throw new IllegalArgumentException("Invalid Progress Fill = " + fillMode);
        }

        if (overlayDrawable != null) {
            // Square bounds from the intrinsic width are used for both sides and centred on the
            // view. Example: a 48px drawable in a 100px-wide view is offset by 26px.
            int dd = overlayDrawable.getIntrinsicWidth();
            drawBounds.set(0, 0, dd, dd);
            drawBounds.offset((getWidth() - dd) / 2, (getHeight() - dd) / 2);
            overlayDrawable.setBounds(drawBounds);
            overlayDrawable.draw(canvas);
        }
    }

    /**
     * Neither clamps progress nor calls the listener.
     */
    public void setMax(int max) {
        this.max = max;

        invalidate();
    }

    /**
     * The listener gets onComplete instead of onProgressChanged only when progress equals max
     * exactly; values above max count as ordinary changes.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (listener != null) {
            if (this.progress == this.max) {
                listener.onComplete();
            } else {
                listener.onProgressChanged(this.progress, this.max);
            }
        }
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);

        invalidate();
    }
}
