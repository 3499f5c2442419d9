/*
 * Draws a horizontal track with a filled segment and a round thumb, and turns touches into whole
 * values between min and max. Every value change goes through setProgress(int, boolean), which
 * clamps, skips unchanged values, redraws and tells the listener; the touch handler, setRange and
 * the public setter all lead into it. xOf and valueAt map between values and x positions on the
 * track, which is inset by the thumb radius on both sides so the thumb stays inside the view. The
 * dragging flag, set from a down until an up or cancel, makes onDraw enlarge the thumb and paint
 * the value bubble.
 */
package com.fenvovan.component.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A seek bar over whole values from min to max (0 to 100 unless a subclass sets another range).
 * While the thumb is dragged a bubble above it shows the value through the NumericTransformer.
 * With a rule count, marks under the track show evenly spread values. The listener hears every
 * change, and the start and the end of each drag.
 */
public class DiscreteSeekBar extends View {

    /**
     * On a touch, onStartTrackingTouch comes on the down before the first value is set,
     * onProgressChanged only when the clamped value differs from the current one, and
     * onStopTrackingTouch after the up or cancel.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min;
    private int max;
    private int progress;
    private boolean dragging;
    private NumericTransformer transformer = new NumericTransformer();
    private OnProgressChangeListener listener;

    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    /**
     * The thumb radius also insets both track ends and, doubled, counts in the measured height.
     */
    private final int thumbRadius;
    private final int indicatorHeight;
    private final int ruleHeight;
    private int ruleCount;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 100);
    }

    protected DiscreteSeekBar(Context context, AttributeSet attrs, int min, int max) {
        super(context, attrs);
        this.min = min;
        this.max = max;
        // The start value is 0 clamped into the range: 0 for 0..100 and for -100..100, but 10 for
        // a range of 10..20.
        this.progress = Math.max(min, Math.min(max, 0));
        density = getResources().getDisplayMetrics().density;
        thumbRadius = Math.round(8 * density);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF3748);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFFFFFFF);
        // The bubble and the rule labels each need one line of text plus 10 dp, so both heights
        // come from the same font metrics.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        indicatorHeight = Math.round(fm.descent - fm.ascent + 10 * density);
        ruleHeight = Math.round(fm.descent - fm.ascent + 10 * density);
        setClickable(true);
    }

    /**
     * Sets the range; the value is clamped into it.
     */
    protected void setRange(int min, int max) {
        // A max below min is lifted to min, then the current value is re-clamped, so the listener
        // hears it (fromUser false) only if the new range moved it.
        this.min = min;
        this.max = Math.max(min, max);
        setProgress(progress, false);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamps into min..max; the listener hears the change with fromUser false.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Clamping comes before the equality check, so a drag past either end reports nothing more
        // once the value sits at min or max.
        value = Math.max(min, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer == null ? new NumericTransformer() : transformer;
        invalidate();
    }

    private String transform(int value) {
        return transformer.transform(value);
    }

    /**
     * The number of rule marks under the track, spread evenly from min to max; 0 shows none.
     */
    public void setRuleCount(int ruleCount) {
        this.ruleCount = Math.max(0, ruleCount);
        requestLayout();
        invalidate();
    }

    /**
     * The value of mark i: with 3 marks over -100..100 they are -100, 0 and 100.
     */
    int getRuleValue(int index) {
        // With fewer than two marks there is no spacing to spread, so a lone mark sits at min.
        if (ruleCount < 2) {
            return min;
        }
        // Example: 5 marks over 0..100 give index 1 = 0 + round(100 * 1 / 4f) = 25, and index 4 =
        // 100.
        return min + Math.round((max - min) * index / (float) (ruleCount - 1));
    }

    private int getTrackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private int getTrackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float getTrackY() {
        return getPaddingTop() + indicatorHeight + thumbRadius;
    }

    private float xOf(int value) {
        int left = getTrackLeft();
        // An empty range puts every value at the left end and avoids dividing by zero.
        if (max == min) {
            return left;
        }
        // Example: left 20, right 220, range -100..100: value 0 lands at 20 + 200 * 100 / 200 =
        // 120.
        return left + (getTrackRight() - left) * (value - min) / (float) (max - min);
    }

    /**
     * The value under a touch at x: the nearest whole value, clamped to the track's ends.
     */
    int valueAt(float x) {
        int left = getTrackLeft();
        int right = getTrackRight();
        // A track with no width, as before layout or in a view too narrow for the thumb, maps
        // every touch to min.
        if (right <= left) {
            return min;
        }
        // Example: left 20, right 220, x 70 gives fraction 0.25 and, over -100..100, -100 +
        // round(50) = -50; any x left of 20 gives min.
        float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        return min + Math.round(fraction * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height stacks the top padding, the bubble area, the thumb diameter, the label area
        // only when marks are shown, and the bottom padding; resolveSize then fits it to the
        // parent's constraint.
        int height = getPaddingTop() + indicatorHeight + 2 * thumbRadius + (ruleCount > 0 ? ruleHeight : 0)
                + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getTrackY();
        canvas.drawLine(getTrackLeft(), y, getTrackRight(), y, trackPaint);
        // The filled part runs from 0 when the range holds it (a centred bar), else from min.
        int origin = (min < 0 && max > 0) ? 0 : min;
        float thumbX = xOf(progress);
        canvas.drawLine(xOf(origin), y, thumbX, y, progressPaint);
        // The thumb is full size while dragged and three quarters of that at rest.
        canvas.drawCircle(thumbX, y, dragging ? thumbRadius : thumbRadius * 0.75f, progressPaint);
        if (dragging) {
            String text = transform(progress);
            float half = textPaint.measureText(text) / 2 + 6 * density;
            // The bubble sits 2 dp above the thumb, is the text width plus 6 dp on each side, and
            // is 4 dp shorter than indicatorHeight.
            float bottom = y - thumbRadius - 2 * density;
            bubble.set(thumbX - half, bottom - indicatorHeight + 4 * density, thumbX + half, bottom);
            canvas.drawRoundRect(bubble, 4 * density, 4 * density, progressPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the text vertically in
            // the bubble.
            canvas.drawText(text, thumbX, bubble.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }
        drawRules(canvas, y);
    }

    /**
     * Each mark is a tick under the track with its value below; the end labels are aligned inwards.
     */
    private void drawRules(Canvas canvas, float y) {
        float tick = 4 * density;
        // Labels sit in the area below the thumb, with their descent 5 dp above its bottom edge.
        float textY = y + thumbRadius + ruleHeight - 5 * density - textPaint.getFontMetrics().descent;
        Paint.Align align = textPaint.getTextAlign();
        for (int i = 0; i < ruleCount; i++) {
            int value = getRuleValue(i);
            float x = xOf(value);
            canvas.drawLine(x, y + tick, x, y + 2 * tick, trackPaint);
            // The first and last labels start or end at their mark and run inwards, so they stay
            // within the track's span; a lone mark keeps a centred label.
            if (ruleCount > 1 && i == 0) {
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if (ruleCount > 1 && i == ruleCount - 1) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(transform(value), x, textY, textPaint);
        }
        // The shared paint's alignment is put back so the bubble text on later frames stays
        // centred.
        textPaint.setTextAlign(align);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and so takes no part of the gesture.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking the gesture over once the thumb is
                    // grabbed.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgress(valueAt(event.getX()), true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up applies the release position as the final value; a cancel keeps the last
                // value reached.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setProgress(valueAt(event.getX()), true);
                }
                // dragging is cleared before onStopTrackingTouch, and the redraw drops the bubble.
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
