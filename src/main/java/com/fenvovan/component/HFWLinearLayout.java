/*
 * Linear layout that forces a square size from its width or height spec, chosen by the flag at
 * index 0 of the HFWImageView styleable. It logs the size it used on every measure pass.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.utils.AppLog;
import com.fenvovan.R;

public class HFWLinearLayout extends LinearLayout{

    /**
     * Default true keeps the width-driven mode for the one-argument constructor and when the
     * attribute is absent.
     */
    private boolean squareByWidth = true;

    public HFWLinearLayout(Context context) {
        super(context);
    }

    public HFWLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HFWLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HFWImageView);
        squareByWidth = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (squareByWidth) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // Logged on each measure call, and the framework may measure a view several times per
            // layout.
            AppLog.errorf("HFW", "width : %d", width);
        }
        else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            AppLog.errorf("HFW", "height : %d", height);
        }
        // LinearLayout receives the rewritten specs, so its children are measured within the
        // square; e.g. width 300 gives an exact 300 by 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
