/*
 * A FrameLayout that, once given a target width-to-height ratio, measures itself again at that
 * ratio by enlarging whichever dimension is too small, so its content covers the area and
 * overflows on the other axis. Half of the overflow is stored in offsetX or offsetY, and when
 * translation is requested the view is shifted back by that amount to center the crop. A ratio of
 * 0 leaves measuring entirely to FrameLayout.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.utils.AppLog;

public class FullAspectRatioFrameLayout extends FrameLayout {
    private int offsetX;
    private int offsetY;
    /**
     * Target width divided by height; 0 switches the cropping logic off.
     */
    private float aspectRatio;
    private boolean translateOnCrop;
    public FullAspectRatioFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio == 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        float viewAspectRatio = (float) width / height;
        // For example, a 16:9 target (1.78) in a 1000x1000 view gives a deformation of 0.78, so
        // the width grows to 1777 and offsetX becomes 388.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;

        // Ratios within 1% keep FrameLayout's size; the negated form also returns when the
        // deformation is NaN.
        if (!(Math.abs(aspectDeformation) > 0.01f)) {
            return;
        }
        if (aspectDeformation > 0) {
            width = (int) (height * aspectRatio);
            offsetX = (width - getMeasuredWidth()) / 2;
            if (translateOnCrop) {
                setTranslationX(-offsetX);
            }
        } else {
            // A negative deformation means the target is taller than the view, so the height grows
            // and is centered vertically instead.
            height = (int) (width / aspectRatio);
            offsetY = (height - getMeasuredHeight()) / 2;
            if (translateOnCrop) {
                setTranslationY(-offsetY);
            }
        }

        // The second superclass pass uses EXACTLY specs so the children are measured against the
        // enlarged size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        AppLog.errorf("FullAspectRatioFrameLayout", "w: %d h: %d",width,height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLog.errorf("FullAspectRatioFrameLayout", "onSizeChanged w:%d,h:%d,oldw:%d,oldh:%d",w,h,oldw,oldh);
    }

    /**
     * Set the aspect ratio that this {@link FullAspectRatioFrameLayout} should attempt to maintain.
     *
     * @param widthHeightRatio The aspect ratio to maintain.
     */
    public void setAspectRatio(float widthHeightRatio) {
        setAspectRatio(widthHeightRatio, false);
    }

    public FullAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio, boolean translate) {
        // Only a changed ratio calls requestLayout; the translate flag alone is stored and takes
        // effect at the next measure.
        if (aspectRatio != widthHeightRatio) {
            AppLog.error("FullAspectRatioFrameLayout", "videoAspectRatio:" + aspectRatio + "::" + widthHeightRatio);
            aspectRatio = widthHeightRatio;
            requestLayout();
        }
        translateOnCrop = translate;
    }
}
