/*
 * A BaseListRecyclerView that also builds a LinearSmoothScroller in every constructor, after the
 * base class has installed its vertical layout manager.
 */
package com.base.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class SmoothScrollRecyclerView extends BaseListRecyclerView {
    private RecyclerView.SmoothScroller smoothScroller;

    public SmoothScrollRecyclerView(Context context) {
        super(context);
        initSmoothScroller(context);
    }

    private void initSmoothScroller(Context context){
        // Snapping to start means a scroll to a target position stops with that item's top aligned
        // to the list's top, not merely brought into view.
        smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START; // The snap preference for vertical scrolling.
            }
        };
    }

    public SmoothScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSmoothScroller(context);
    }

    public SmoothScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSmoothScroller(context);
    }
}
