/*
 * Decides whether the live message list should follow new items. A drag marks the user as
 * scrolling. When that scroll settles at rest with the last item visible, auto-scroll turns on,
 * the new-message tip hides and the unread count resets. Stopping anywhere else turns auto-scroll
 * off. onScrolled keeps fragment.micTopMargin equal to the last visible position, which this test
 * reads.
 */
package com.fenvovan.ktv.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class LiveScrollListener extends RecyclerView.OnScrollListener {
    final KtvLiveFragment fragment;

    LiveScrollListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.userScrolling = true;
        }
        // Programmatic scrolls that never pass through dragging leave userScrolling false, so they
        // do not change autoScroll.
        if (fragment.userScrolling) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int childCount = lm.getChildCount();
            int itemCount = lm.getItemCount();
            // The bottom is reached when the last visible position is at least itemCount - 1. For
            // example, with 10 items, position 9 passes and 8 does not.
            if (childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && fragment.micTopMargin >= itemCount - 1) {
                fragment.autoScroll = true;
                fragment.newMessageTip.setVisibility(View.GONE);
                fragment.unreadCount = 0;
            } else {
                fragment.autoScroll = false;
            }
        }
        // Reset on idle, so the next programmatic scroll is not taken as the user's.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.userScrolling = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
            fragment.micTopMargin = layoutManager.findLastVisibleItemPosition();
        }
    }
}
