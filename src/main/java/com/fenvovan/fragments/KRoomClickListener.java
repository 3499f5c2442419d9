/*
 * A click handler that makes the given KRoomFragment load its next items by calling onLoadMore
 * with that fragment's own recyclerView.
 */
package com.fenvovan.fragments;

import android.view.View;

class KRoomClickListener implements View.OnClickListener {
    final KRoomFragment fragment;

    KRoomClickListener(KRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onLoadMore(fragment.recyclerView);
    }
}
