/*
 * Span lookup for the discover grid. Positions below the adapter's item count take one span and
 * later positions take two; for example, with 6 items, position 6 gets 2.
 */
package com.fenvovan.fragments;

import android.support.v7.widget.GridLayoutManager;

class FullWidthSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final DiscoverNewFragment fragment;
    FullWidthSpanLookup(DiscoverNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        return position < fragment.adapter.getItemCount() ? 1 : 2;
    }
}
