/*
 * A circular variant of ProgressLine. It reuses the parent's colours, widths, text settings and
 * Paint, switched to stroke style, to draw a full remainder circle, a progress arc from the top
 * and an optional centred percentage. onMeasure fixes a square size from the configured radius
 * plus the thicker stroke and the padding. It then recomputes the drawing radius from the size
 * actually granted.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import com.fenvovan.R;


/**
 * 环状进度条
 */
public class ProgressWheel extends ProgressLine {

    //半径
    private int radius;

    /**
     * Radius from attributes (30dp by default). It is kept apart from radius, which onMeasure
     * overwrites with the radius that fits.
     */
    private int configuredRadius;

    /**
     * Thicker of the two strokes. onMeasure sets it, and onDraw insets by half of it so strokes
     * stay inside the view.
     */
    private int maxStrokeWidth;

    public ProgressWheel(Context context){
        this(context ,null);
    }
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        radius = dpToPx(30);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        radius = (int) ta.getDimension(0, radius);
        configuredRadius = radius;
        ta.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }
    @Override
    protected synchronized  void onDraw(Canvas canvas) {
        int progress = getProgress();
        String text = Math.round(progress * 100f / getMax()) + "%";
        float textWidth = paint .measureText(text);
        float yOffset = (paint.descent() + paint.ascent()) / 2;
        canvas.save();
        /* 画未完成部分 */
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(remainderColor);
        paint.setStrokeWidth(remainderWidth);

        canvas.drawCircle(radius, radius, radius, paint);

        // The arc uses gradientEnd as a solid colour. It starts at 270 degrees, the top, and
        // sweeps clockwise by progress/max of 360.
        paint.setColor(gradientEnd);
        paint.setStrokeWidth(lineWidth);

        float currentSweepAngle = progress * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, 2 *radius, 2* radius), 270, currentSweepAngle, false, paint);

        if (showText) {
            // Switches to fill for the text; the next onDraw sets stroke style again before
            // drawing the circle.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);

            canvas.drawText(text, radius - textWidth / 2, radius -yOffset, paint);

        }

        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxStrokeWidth = Math.max(lineWidth, remainderWidth);
        int width = configuredRadius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();
        // Takes the smaller size the width and height specs allow, so the view stays square.
        // Example: radius 90px, 27px strokes and no padding want 207px; an AT_MOST width of 150
        // makes the size 150 and the radius (150 - 27) / 2 = 61.
        int realWidth = Math.min(ProgressBar.resolveSize(width, widthMeasureSpec), ProgressBar.resolveSize(width, heightMeasureSpec));

        radius = (realWidth - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }

}
