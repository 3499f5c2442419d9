/*
 * A smooth scroller whose every timing step lasts manager.currentSpeed milliseconds whatever the
 * distance, with direction taken from the manager's scroll vector.
 */
package com.utils;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

class SpeedSmoothScroller extends LinearSmoothScroller {

    final ScrollSpeedLinearLayoutManger manager;

    SpeedSmoothScroller(ScrollSpeedLinearLayoutManger manager, Context context){
        super(context);
        this.manager = manager;
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        // dx is ignored, so a 10 px step and a 1000 px step take the same time.
        return manager.currentSpeed;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return this.manager.computeScrollVectorForPosition(targetPosition);
    }
}
