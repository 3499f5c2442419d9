/*
 * Relative layout that sizes itself as a square. It takes the side from the width or the height
 * spec according to a flag read from the HFWImageView styleable, then lets RelativeLayout lay out
 * its children inside that square.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.fenvovan.R;


public class HFWLayout extends RelativeLayout{

    private boolean squareByWidth = true;
    public HFWLayout(Context context) {
        super(context);
    }

    public HFWLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HFWLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads the image view's attribute set, so the flag at index 0 of that styleable controls
        // this layout too; the default is true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HFWImageView);
        squareByWidth = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (squareByWidth) {
            // The spec's mode is discarded: even an unspecified width of size 0 yields an exact
            // height of 0.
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
