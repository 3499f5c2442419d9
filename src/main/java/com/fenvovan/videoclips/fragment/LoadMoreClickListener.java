/*
 * Makes a tap on the load-more footer run the fragment's onLoadMore, the same path that scrolling
 * to the end triggers.
 */
package com.fenvovan.videoclips.fragment;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final ShortVideoListFragment fragment;

    LoadMoreClickListener(ShortVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onLoadMore(fragment.recyclerView);
    }
}
