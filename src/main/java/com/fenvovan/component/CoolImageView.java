/*
 * Draws the image scaled to fill the view's width, shifted down by translateY, and keeps a
 * repeating tick running while the view is shown. Each onDraw with a drawable reschedules
 * scrollTask 30 ms later. Gaining window focus restarts it after 100 ms, and losing focus or
 * detaching cancels it. translateY, step and halfDrawableHeight are package-private, so other code
 * in this package can read and change them.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.utils.AppLog;

public class CoolImageView extends AppCompatImageView{
    private Matrix matrix;
    private int scrollOffset =0;
    private Drawable drawable;
    boolean drawableSet;
    int translateY=0;
    int step=1;
    int halfDrawableHeight= 0;

    public CoolImageView(Context context) {
        this(context, null);
    }

    public CoolImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){}

    /**
     * Width-fit scale factor, for example a 1080 px wide view and a 540 px wide drawable give 2.0.
     * It needs a non-null drawable, so it is only called from onDraw after that check.
     */
    private float getScale(){
        int width = getMeasuredWidth();
        return width/(drawable.getIntrinsicWidth()*1.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending tick so scrollTask does not run against a detached view.
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            if (matrix == null) {
                matrix = new Matrix();
            }
            matrix.reset();
            float scale = getScale();
            // Computed only while still unset, from the drawable currently set.
            if(halfDrawableHeight<=0){
                // Integer division, so an intrinsic height of 301 gives 150.
                halfDrawableHeight = drawable.getIntrinsicHeight()/2;
            }
            matrix.postScale(scale, scale);
            canvas.concat(matrix);
            canvas.translate(0, translateY);
            drawable.draw(canvas);
            // Removing the callback first keeps at most one pending copy of scrollTask, however
            // often onDraw runs.
            removeCallbacks(scrollTask);
            postDelayed(scrollTask, 30);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The tick is always cancelled here and rescheduled only when focus is gained, so without
        // focus it stays stopped until the next onDraw.
        removeCallbacks(scrollTask);
        if(hasFocus){
            postDelayed(scrollTask, 100);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        this.drawable = drawable;
        super.setImageDrawable(this.drawable);
        drawableSet = true;
        // Resetting to 0 makes the next onDraw recompute the half height from the new drawable.
        halfDrawableHeight = 0;
        AppLog.error("Chat", "Max Height : "+halfDrawableHeight);
    }

    private Runnable scrollTask = new CoolImageViewTicker(this);
}
