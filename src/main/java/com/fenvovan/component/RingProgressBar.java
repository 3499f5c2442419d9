/*
 * Draws a circular progress ring. setProgress clamps the value to 0..100 and asks for a redraw.
 * onDraw then paints a full faint oval track and, over it, a white round-capped arc from the top
 * whose sweep is proportional to progress.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 100, over a faint track.
 */
public class RingProgressBar extends View {
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int progress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2.5 dp converted to pixels and shared by both paints, so the arc lies exactly on the
        // track.
        float strokeWidth = 2.5f * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's outline, so insetting by half its width keeps the
        // ring's outer edge inside the padding.
        float inset = progressPaint.getStrokeWidth() / 2;
        ringBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(ringBounds, trackPaint);
        // -90 degrees is twelve o'clock, and the sweep is 360 * progress / 100: progress 25 sweeps
        // 90 degrees clockwise to three o'clock.
        canvas.drawArc(ringBounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}
