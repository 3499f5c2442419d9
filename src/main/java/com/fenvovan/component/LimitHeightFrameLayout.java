/*
 * FrameLayout that caps its measured height at maxHeight, read from XML or set in code, by
 * tightening the height spec before normal measurement.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.fenvovan.R;


public class LimitHeightFrameLayout extends FrameLayout {

    /**
     * Zero or below means no limit; the one-argument constructor leaves it at 0.
     */
    private int maxHeight;

    public LimitHeightFrameLayout(Context context) {
        super(context);
    }

    public LimitHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public LimitHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LimitHeightFrameLayout);
        // With the attribute absent the limit is Integer.MAX_VALUE, which never caps anything.
        maxHeight = array.getDimensionPixelSize(0, Integer.MAX_VALUE);
        array.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int drawSpecHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Only a parent size above the limit is replaced, by AT_MOST maxHeight. With a limit of
        // 300, a spec of 500 becomes at most 300, a spec of 200 is left as is, and a spec size of
        // 0 is never capped.
        if (maxHeight > 0 && maxHeight < drawSpecHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Layout is requested so the new limit takes effect on the next measure.
        requestLayout();
        invalidate();
    }
}
