/*
 * Text view whose height is forced to exactly the size of its width spec, so it lays out as a
 * square sized by the width it is offered.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HFWButton extends TextView{

    public HFWButton(Context context) {
        super(context);
    }

    public HFWButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HFWButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is dropped: a width of 120 gives an exact height of 120
        // whatever the parent asked for.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
