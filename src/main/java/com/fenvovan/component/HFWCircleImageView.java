/*
 * Circle image view that makes itself square. It takes the side from the width spec or, when the
 * attribute at index 0 of its styleable is false, from the height spec.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import com.fenvovan.R;


public class HFWCircleImageView extends CircleImageView {

    /**
     * True unless the styled attribute says otherwise; the one-argument constructor leaves it
     * true.
     */
    private boolean squareByWidth = true;

    public HFWCircleImageView(Context context) {
        super(context);
    }

    public HFWCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HFWCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HFWCircleImageView);
        squareByWidth = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the chosen side's size is used, and the other spec is replaced by it exactly; e.g.
        // width 200 gives a 200 by 200 request whatever the height spec said.
        if (squareByWidth) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
