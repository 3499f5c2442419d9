/*
 * A ListView that replaces its height spec with a very large AT_MOST bound, so it measures to the
 * full height of all its rows and a parent such as a ScrollView receives that total.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class FullFillListView extends ListView {
    public FullFillListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size clear of the two high bits where a MeasureSpec stores
        // its mode.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    public FullFillListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullFillListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
