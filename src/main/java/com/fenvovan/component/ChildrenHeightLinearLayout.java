/*
 * Makes the layout exactly as tall as the sum of its children's measured heights, then lets
 * LinearLayout measure itself with that fixed height.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ChildrenHeightLinearLayout extends LinearLayout {
    public ChildrenHeightLinearLayout(Context context) {
        super(context);
    }

    public ChildrenHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildrenHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child;
        int cnt = getChildCount();
        int totalHeight = 0;
        for(int i=0;i<cnt;i++){
            child = getChildAt(i);
            // Each child is measured against the parent's own specs, as if it had all the space to
            // itself; children 40 and 60 tall force an exact height of 100.
            measureChild(child,widthMeasureSpec,heightMeasureSpec);
            totalHeight += child.getMeasuredHeight();
        }
        // With no children, or only zero-height ones, the parent's original height spec is kept.
        if(totalHeight>0){
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight,MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
