/*
 * Shows historyLayout only while the history adapter has items. Only full onChanged notifications
 * update it; item-range notifications leave the visibility as it was.
 */
package com.fenvovan.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 历史记录控制相关
 */

class SearchAdapterObserver extends RecyclerView.AdapterDataObserver {
    final SearchFragment fragment;

    SearchAdapterObserver(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.historyLayout.setVisibility(fragment.historyAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
