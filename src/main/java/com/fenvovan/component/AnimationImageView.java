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
     * Field initialisers run after the super constructor, so this picks up a drawable set in XML.
     */
    private Drawable currentDrawable = getDrawable();

    public AnimationImageView(Context paramContext)
    {
        this(paramContext, null);
    }

    public AnimationImageView(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public AnimationImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Only marks the animation as pending; it starts in onDraw on the next frame, and only while
     * VISIBLE (0).
     */
    void startAnimation()
    {
        if (getVisibility() != 0) {
            return;
        }
        if ((this.currentDrawable != null) && ((this.currentDrawable instanceof Animatable))) {
            this.animationPending = true;
        }
        postInvalidate();
    }

    /**
     * Unlike start, this stops at once.
     */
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
        // The animation is stopped before detaching, so it does not run while off the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        if ((this.currentDrawable != null) && (this.animationPending) && ((this.currentDrawable instanceof Animatable)))
        {
            ((Animatable)this.currentDrawable).start();
            this.animationPending = false;
        }
    }

    protected void onVisibilityChanged(View paramView, int paramInt)
    {
        super.onVisibilityChanged(paramView, paramInt);
        // GONE (8) and INVISIBLE (4) stop the animation; VISIBLE starts it.
        if ((paramInt == 8) || (paramInt == 4)) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    public void setImageResource(int paramInt)
    {
        // The old drawable is stopped before it is replaced; the new one is then tracked and
        // started.
        stopAnimation();
        super.setImageResource(paramInt);
        this.currentDrawable = getDrawable();
        startAnimation();
    }

    public void setVisibility(int paramInt)
    {
        // Repeated calls with the same value are ignored.
        if (getVisibility() != paramInt)
        {
            super.setVisibility(paramInt);
            if ((paramInt == 8) || (paramInt == 4)) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }
}
