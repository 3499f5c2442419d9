/*
 * A one-time layout listener that places LyricCut2Activity's two selection handles once the list
 * has laid out its rows. The left handle is placed against the row at preloadCount, and its y and
 * that row's height are stored in touchStartX and scrollVelocity. The right handle is placed
 * against the row after selectedEnd, and then the selection hint is refreshed.
 */
package com.fenvovan.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

class LyricCutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LyricCut2Activity activity;

    LyricCutLayoutListener(LyricCut2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the handles are placed only on the first global layout and not on
        // every later one.
        activity.list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Place the left and right handles next to their rows
        RecyclerView.ViewHolder holder = activity.list.findViewHolderForAdapterPosition(activity.preloadCount);
        // A null holder means the row is not laid out; that handle then keeps its current
        // position.
        if (holder != null) {
            View view = holder.itemView;
            activity.touchStartX = activity.computeHandleOffset(view.getY(), activity.mLeftView);
            activity.mLeftView.setY(activity.touchStartX);
            activity.scrollVelocity = view.getMeasuredHeight();
        }
        holder = activity.list.findViewHolderForLayoutPosition(activity.selectedEnd + 1);
        if (holder != null) {
            View view = holder.itemView;
            activity.mRightView.setY(activity.computeHandleOffset(view.getY(), activity.mRightView));
        }

        // Update selection hint accordingly
        activity.updateSelectionHint();
    }
}
