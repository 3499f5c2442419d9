/*
 * Keeps the selection handles and the activity's viewport fields in step with list scrolling.
 * State changes set isDragging for finger drags. While no handle is held (dragOffset 0) they also
 * set isScrolling, which the touch listener checks. Each scroll shifts the handles against the
 * content, records the visible positions and derives touchStartY, the bottom bound for the
 * handles.
 */
package com.fenvovan.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

class LyricCutScrollListener extends RecyclerView.OnScrollListener {
    final LyricCut2Activity activity;

    LyricCutScrollListener(LyricCut2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Log.d("Chat", "ScrollListener  onScrollStateChanged  : " + newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.isDragging = true;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.isDragging = false;
        }
        if (activity.dragOffset == 0) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                activity.isScrolling = false;
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                activity.isScrolling = true;
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // keep the handles attached to the lines while the list moves
        if (activity.dragOffset == 0) {
            // With no handle held, the handles follow the content only if a finger drag started
            // this scroll; isDragging stays true through the settling that follows until the list
            // is idle.
            if (activity.isDragging) {
                activity.mLeftView.offsetTopAndBottom(-dy);
                activity.mRightView.offsetTopAndBottom(-dy);
            }
        } else if (activity.dragOffset == 1) {
            // While the left handle is held, the right handle follows the content. On a downward
            // scroll that would bring the left handle within scrollVelocity of it, it stays put
            // instead.
            if (dy > 0) {
                if (activity.mLeftView.getY() + dy + activity.scrollVelocity > activity.mRightView.getY()) {
                } else {
                    activity.mRightView.offsetTopAndBottom(-dy);
                }
            } else {
                activity.mRightView.offsetTopAndBottom(-dy);
            }
        } else {
            // Right handle held: the mirror rule applies to the left handle.
            if (dy > 0) {
                activity.mLeftView.offsetTopAndBottom(-dy);
            } else {
                if (activity.mRightView.getY() + dy - activity.scrollVelocity < activity.mLeftView.getY()) {
                } else {
                    activity.mLeftView.offsetTopAndBottom(-dy);
                }
            }
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // lastIndex is a count, the last visible position minus the first, paired with
        // viewportBottom (the first visible position) as the refresh range; e.g. with rows 10 to
        // 17 visible, viewportBottom is 10, lastIndex 7 and viewportTop 17.
        activity.lastIndex = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
        activity.viewportBottom = layoutManager.findFirstVisibleItemPosition();
        activity.viewportTop = layoutManager.findLastVisibleItemPosition();
        View view = layoutManager.findViewByPosition(activity.viewportTop);
        // The last visible row may have no view yet, and touchStartY then keeps its previous
        // value.
        if (view != null) {
            activity.touchStartY = activity.computeHandleOffset(view.getY(), activity.mRightView);
        }
    }
}
