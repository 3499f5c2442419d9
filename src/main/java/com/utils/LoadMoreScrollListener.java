/*
 * Fires a load-more callback when a RecyclerView comes to rest after being scrolled down onto its
 * last item. onScrolled records whether the last item is visible. onScrollStateChanged acts on
 * that flag once scrolling goes idle. The loading flag blocks further callbacks until the caller
 * clears it with setLoading(false) or reset.
 */
package com.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Set only by a downward scroll that shows the last item; cleared by any scroll where the last
     * item is not the last one visible.
     */
    private boolean atBottom = false;
    /**
     * Prevents repeated callbacks. It is set just before onLoadMore runs and cleared only by the
     * caller.
     */
    private boolean loading = false;
    private LoadMoreListener listener;

    public LoadMoreScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void reset() {
        loading = false;
        atBottom = false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (listener != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // atBottom stays set while the last item is visible, so after setLoading(false) the
            // next idle state loads again.
            if (atBottom && !loading) {
                loading = true;
                listener.onLoadMore(recyclerView);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisibleItemPosition = -1, totalItemCount = -1;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            totalItemCount = linearLayoutManager.getItemCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            totalItemCount = gridLayoutManager.getItemCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Uses the larger of the first two span positions. A null result returns before
            // super.onScrolled is called, and with fewer than two spans atBottom keeps its value.
            int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            if (lastVisibleItemPositions == null) {
                return;
            }
            if (lastVisibleItemPositions.length > 1) {
                lastVisibleItemPosition = lastVisibleItemPositions[0] > lastVisibleItemPositions[1] ? lastVisibleItemPositions[0] : lastVisibleItemPositions[1];
                totalItemCount = staggeredGridLayoutManager.getItemCount();
            }
        }
        if (lastVisibleItemPosition != -1 && totalItemCount != -1) {
            // Example: with 20 items, seeing position 19 counts as the bottom, but only dy > 0
            // sets the flag, so an upward scroll that still shows item 19 leaves it unchanged.
            // With any other layout manager the positions stay -1 and the flag is never touched.
            if (lastVisibleItemPosition + 1 == totalItemCount) {
                if (dy > 0) {
                    atBottom = true;
                }
            } else {
                atBottom = false;
            }
        }
        super.onScrolled(recyclerView, dx, dy);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public interface LoadMoreListener {

        public void onLoadMore(RecyclerView recyclerView);
    }
}
