/*
 * A ListView that always measures with an effectively unbounded AT_MOST height. It takes the full
 * height of all its rows and leaves scrolling to an enclosing scroll view.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 用于在ScrollView嵌套ListView时，处理View冲突显示异常问题
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within a MeasureSpec's size bits.
		int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
}
