/*
 * A ViewPager whose height becomes the tallest height any child has measured so far. Each measure
 * pass measures every child with the incoming specs, keeps the largest result in a field that only
 * grows, and then hands that height to the normal ViewPager measurement as an EXACTLY spec.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自适应最大的子View的高度
 */
public class MaxChildHeightViewPager extends ViewPager {
    /**
     * Largest child height seen across all measure passes. It never shrinks, so the pager keeps
     * its height when a tall page is later measured smaller.
     */
    private int maxChildHeight;

    public MaxChildHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxChildHeightViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int max = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int h = child.getMeasuredHeight();
            if (h > max) {
                max = h;
            }
        }
        if (maxChildHeight < max) {
            maxChildHeight = max;
        }
        // While no child has a positive height (for example, no children yet), the original height
        // spec is used unchanged. With a 300px tallest child, the spec becomes EXACTLY 300.
        int height = maxChildHeight > 0 ? MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, height);
    }
}
