/*
 * Plain View that reads one dimension attribute from the CutLineView styleable into lineWidth. It
 * adds no drawing or touch behaviour of its own.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.fenvovan.R;


public class CutLineView extends View{
	private float lineWidth;

	public CutLineView(Context context) {
		super(context);
	}

	public CutLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CutLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attributeSet){
		TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.CutLineView);
		// Index 0 of the styleable, defaulting to 0 when absent. The int cast drops the fraction,
		// so 2.75 px is stored as 2.0. The one-argument constructor never calls this, so lineWidth
		// stays 0.
		lineWidth = (int) array.getDimension(0, 0);
		array.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
