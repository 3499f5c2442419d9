/*
 * A BaseGridRecyclerView whose grid runs horizontally. Because the base constructor calls
 * initLayout, this override runs during construction, so the manager is horizontal before any
 * adapter is set.
 */
package com.base.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.GridLayoutManager;

public class BaseGridHoriRecyclerView extends BaseGridRecyclerView {
    public BaseGridHoriRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout(int spanCount) {
        super.initLayout(spanCount);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
    }

    public BaseGridHoriRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGridHoriRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
