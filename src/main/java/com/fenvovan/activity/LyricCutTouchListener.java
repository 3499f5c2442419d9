/*
 * Touch handler shared by both selection handles: the fl_left view sets dragOffset 1 and any other
 * view sets 2. While the list settles from a fling the touch is refused. Moves during a drag go to
 * the gesture detector. On release or cancel, both handles snap to the top of whole rows, the
 * range is re-marked, the whole adapter is refreshed and dragOffset returns to 0, which frees the
 * list to scroll again.
 */
package com.fenvovan.activity;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvovan.R;

class LyricCutTouchListener implements View.OnTouchListener {
    final LyricCut2Activity activity;

    LyricCutTouchListener(LyricCut2Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Returning false while isScrolling lets the list settle without a handle drag starting.
        if (activity.isScrolling) return false;
        if (view.getId() == R.id.fl_left) {
            activity.dragOffset = 1;
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                // snap both handles to whole lines when the drag ends
                int start = activity.currentIndex + 1;
                RecyclerView.ViewHolder viewHolder = activity.list.findViewHolderForAdapterPosition(start);
                if (viewHolder != null) {
                    float ly = activity.computeHandleOffset(viewHolder.itemView.getY(), activity.mLeftView);
                    activity.mLeftView.setY(ly);
                }
                int end = activity.selectedEnd + 1;
                if (end <= start) {
                    end = start + 1;
                }
                viewHolder = activity.list.findViewHolderForAdapterPosition(end);
                if (viewHolder != null) {
                    float ry = activity.computeHandleOffset(viewHolder.itemView.getY(), activity.mRightView);
                    activity.mRightView.setY(ry);
                }
                activity.adapter.markRange(start - 1, end - 1);
                activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount());
                activity.dragOffset = 0;
                return true;
            }
        } else {
            activity.dragOffset = 2;
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                // For the right handle the end wins and the start is pulled back; e.g.
                // currentIndex 6 and selectedEnd 6 give end 7 and start 7, lowered to 6, so
                // markRange gets 5 and 6.
                int end = activity.selectedEnd + 1;
                RecyclerView.ViewHolder viewHolder = activity.list.findViewHolderForAdapterPosition(end);
                if (viewHolder != null) {
                    float ry = activity.computeHandleOffset(viewHolder.itemView.getY(), activity.mRightView);
                    activity.mRightView.setY(ry);
                }
                int start = activity.currentIndex + 1;
                if (start >= end) {
                    start = end - 1;
                }
                viewHolder = activity.list.findViewHolderForAdapterPosition(start);
                if (viewHolder != null) {
                    float ly = activity.computeHandleOffset(viewHolder.itemView.getY(), activity.mLeftView);
                    activity.mLeftView.setY(ly);
                }
                activity.adapter.markRange(start - 1, end - 1);
                activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount());
                activity.dragOffset = 0;
                Log.e("Chat", "--!-- Right StartX : " + activity.currentIndex + "   " + activity.selectedEnd + "   " + start + "  " + end);
                return true;
            }
        }
        return activity.gestureDetector.onTouchEvent(event);
    }
}
