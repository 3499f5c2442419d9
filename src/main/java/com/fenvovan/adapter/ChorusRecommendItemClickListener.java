/*
 * Forwards a chorus row click, with the position captured when the row was bound, to the adapter's
 * listener.
 */
package com.fenvovan.adapter;

import android.view.View;

/**
 * a listener to intercept user's click events
 */
class ChorusRecommendItemClickListener implements View.OnClickListener {
    final ChorusRecommendAdapter adapter;
    final int position;

    ChorusRecommendItemClickListener(ChorusRecommendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // No null check is made here, because the adapter creates this listener only when its
        // listener was non-null during binding.
        adapter.listener.onItemClick(v, position);
    }
}
