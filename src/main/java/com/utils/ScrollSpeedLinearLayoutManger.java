/*
 * Linear layout manager whose smoothScrollToPosition hands the target position to a
 * SpeedSmoothScroller built with this manager and starts it.
 */
package com.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fenvovan.component.LinearLayoutManagerEx;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManagerEx {
    private final int baseSpeed = 30;
    /**
     * Package-private and set to baseSpeed; nothing in this class changes it.
     */
    int currentSpeed = baseSpeed;
    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SpeedSmoothScroller linearSmoothScroller = new SpeedSmoothScroller(this, recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
