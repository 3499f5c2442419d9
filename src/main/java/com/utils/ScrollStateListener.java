/*
 * Calls pauseImages on the adapter whenever the RecyclerView leaves the idle state (dragging or
 * settling) and resumeImages once it goes idle again. A null adapter reduces the listener to the
 * base-class calls; onScrolled adds nothing of its own.
 */
package com.utils;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.adapter.GlideRecyclerAdapter;

final class ScrollStateListener extends RecyclerView.OnScrollListener {
    final GlideRecyclerAdapter callback;

    ScrollStateListener(GlideRecyclerAdapter callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (callback == null) {
            return;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            callback.resumeImages();
        } else {
            callback.pauseImages();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
