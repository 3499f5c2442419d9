/*
 * Draws a round progress header for a PtrFrameLayout, which it follows once setPtrFrameLayout
 * registers it as a state listener. While pulling, onPullChanged stores the progress and the arc
 * grows with it. In the refreshing state, onDraw spins a fixed arc and schedules its own next
 * frame, moving to the next colour after each full turn. Returning to idle resets the progress and
 * the colour, so the next pull starts blank.
 */
package com.fenvovan.component.ultraptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrStateListener;

/**
 * A round progress header: the arc grows as the frame is pulled and spins, changing through the
 * scheme colours, while it refreshes.
 */
public class MaterialHeader extends View implements PtrStateListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int diameter;
    /**
     * Never empty: it starts with one colour, and the setter ignores null or empty input, so the
     * modulo in onDraw is never taken by zero.
     */
    private int[] colors = {0xff2196f3};
    private float progress;
    private int state = PtrFrameLayout.STATE_IDLE;
    /**
     * Start angle of the spinning arc in degrees, kept in [0, 360).
     */
    private float rotation;
    /**
     * Counts full turns; it is taken modulo colors.length when drawing.
     */
    private int colorIndex;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 36 dp, so at density 2 the circle is 72 px wide with a 6 px stroke.
        diameter = (int) (36 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            invalidate();
        }
    }

    /**
     * The header follows this frame's pull from now on.
     */
    public void setPtrFrameLayout(PtrFrameLayout frame) {
        frame.addStateListener(this);
    }

    @Override
    public void onPullChanged(PtrFrameLayout frame, float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onStateChanged(PtrFrameLayout frame, int state) {
        this.state = state;
        // The rotation is kept, so the next spin starts from where the last one stopped.
        if (state == PtrFrameLayout.STATE_IDLE) {
            progress = 0;
            colorIndex = 0;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the spec; the frame takes this measured height as the pull that
        // refreshes, so progress reaches 1 at exactly this height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                diameter + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress <= 0 && state != PtrFrameLayout.STATE_REFRESHING) {
            return;
        }
        // The stroke is centred on the oval's edge, so a full-width inset keeps it inside the
        // diameter.
        float inset = paint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float top = getPaddingTop();
        oval.set(cx - diameter / 2f + inset, top + inset, cx + diameter / 2f - inset, top + diameter - inset);
        paint.setColor(colors[colorIndex % colors.length]);
        if (state == PtrFrameLayout.STATE_REFRESHING) {
            canvas.drawArc(oval, rotation, 270, false, paint);
            // each full turn takes the next colour
            rotation += 8;
            // For example, 352 + 8 gives 360, which wraps to 0 and moves to the next colour.
            if (rotation >= 360) {
                rotation -= 360;
                colorIndex++;
            }
            // Redraws every animation frame only while refreshing; in any other state no frame is
            // posted, so the spin stops.
            postInvalidateOnAnimation();
        } else {
            // Starts at the top of the circle; progress 0.5 sweeps 150 degrees, and any progress
            // above 1 stays at 300.
            canvas.drawArc(oval, -90, Math.min(1f, progress) * 300, false, paint);
        }
    }
}
