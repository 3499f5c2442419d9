/*
 * TextureView sized from its height: the measured width is the height spec's size times ratio,
 * with ratio taken from the RatioLayout attributes.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.TextureView;
import com.fenvovan.R;


public class WFHTextureView extends TextureView {
	private float ratio = 1.0F;

	public WFHTextureView(Context context) {
        super(context);
    }
	
	public WFHTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
        readRatioAttributes(context, attrs);
	}
	
	public WFHTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readRatioAttributes(context, attrs);
	}
	
	private void readRatioAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
		// Without the attribute, or through the one-argument constructor, ratio stays 1.0, making
		// the view as wide as it is tall.
		ratio = a.getFloat(0, 1.0F);
		a.recycle();
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int height = MeasureSpec.getSize(heightMeasureSpec);
	    // For a height of 200 and a ratio of 0.75 the width is 150; the cast truncates, and the
	    // parent's width spec plays no part.
	    int width = (int) (((float) height) * ratio);
	    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
