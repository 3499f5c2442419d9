/*
 * An image view that runs its drawable's animation only while it is visible and attached, and
 * stops it when the view is hidden or detached, or the image is replaced. Starting is deferred:
 * startAnimation marks the animation pending and requests a redraw, and onDraw calls start on the
 * next draw. Stopping takes effect at once. Only Animatable drawables are touched.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class AnimationImageView
        extends AppCompatImageView
{
    private boolean animationPending;
    /**
     * Initialized after the base constructor, so it picks up a drawable set from XML attributes.
     * Later image changes are tracked only through setImageResource.
     */
    private Drawable currentDrawable = getDrawable();

    public AnimationImageView(Context context)
    {
        this(context, null);
    }

    public AnimationImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    void startAnimation()
    {
        // 0 is VISIBLE. Any other visibility leaves the animation state as it is.
        if (getVisibility() != 0) {
            return;
        }
        if ((this.currentDrawable != null) && ((this.currentDrawable instanceof Animatable))) {
            this.animationPending = true;
        }
        postInvalidate();
    }

    void stopAnimation()
    {
        if ((this.currentDrawable != null) && ((this.currentDrawable instanceof Animatable)))
        {
            ((Animatable)this.currentDrawable).stop();
            this.animationPending = false;
        }
        postInvalidate();
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        startAnimation();
    }

    protected void onDetachedFromWindow()
    {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if ((this.currentDrawable != null) && (this.animationPending) && ((this.currentDrawable instanceof Animatable)))
        {
            ((Animatable)this.currentDrawable).start();
            this.animationPending = false;
        }
    }

    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // 8 is GONE and 4 is INVISIBLE, and both stop the animation. Any other value tries to
        // start it.
        if ((visibility == 8) || (visibility == 4)) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    public void setImageResource(int resId)
    {
        // The old drawable is stopped before it is replaced, then the new one is read back and
        // started.
        stopAnimation();
        super.setImageResource(resId);
        this.currentDrawable = getDrawable();
        startAnimation();
    }

    public void setVisibility(int visibility)
    {
        // Only an actual change of visibility triggers a start or stop.
        if (getVisibility() != visibility)
        {
            super.setVisibility(visibility);
            if ((visibility == 8) || (visibility == 4)) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }
}
