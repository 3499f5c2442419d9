/*
 * Image view that forces a square size. It copies the width spec's size into an exact height, or
 * the height spec's size into an exact width when the flag read from its styled attributes is
 * false.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.fenvovan.R;


public class HFWImageView extends ImageView{

    private boolean squareByWidth = true;

    public HFWImageView(Context context) {
        super(context);
    }

    public HFWImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HFWImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HFWImageView);
        // Index 0 of the HFWImageView styleable; it defaults to true when absent.
        squareByWidth = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (squareByWidth) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        else {
            // Height mode: a height spec of size 150 gives an exact width of 150, regardless of
            // the width the parent offered.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
