/*
 * A GridView that, when its layout height is wrap_content, measures with a huge AT_MOST height so
 * it grows to show every row instead of scrolling. Any other height spec is passed through as
 * given.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 禁止滚动的GridView
 */
public class NoScrollGridView extends GridView {
	
	public NoScrollGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public NoScrollGridView(Context context) {
		super(context);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childMeasuredHeight = heightMeasureSpec;
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Layout params must already be set, as they are once the view sits in a layout.
		// Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
		// MeasureSpec.
		if(lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			childMeasuredHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, childMeasuredHeight);
	}
}
