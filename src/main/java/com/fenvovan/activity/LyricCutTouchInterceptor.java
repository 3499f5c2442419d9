/*
 * Claims the list's touches whenever a selection handle is held (dragOffset not 0). Because
 * onTouchEvent ignores the claimed events, the finger cannot scroll the list during a handle drag.
 */
package com.fenvovan.activity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

class LyricCutTouchInterceptor implements RecyclerView.OnItemTouchListener {
    final LyricCut2Activity activity;

    LyricCutTouchInterceptor(LyricCut2Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        return activity.dragOffset != 0;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
