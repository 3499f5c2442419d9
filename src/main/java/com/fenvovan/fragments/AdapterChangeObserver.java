/*
 * Keeps a sticky-header decoration in step with its adapter. Whenever the adapter reports a
 * general data change, the decoration is told to invalidate its cached headers.
 */
package com.fenvovan.fragments;

import android.support.v7.widget.RecyclerView;

import app.sticky.StickyHeaderItemDecoration;

class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    final StickyHeaderItemDecoration decoration;
    final DecorationSetupRunnable owner;
    AdapterChangeObserver(DecorationSetupRunnable owner, StickyHeaderItemDecoration decoration) {
        this.owner = owner;
        this.decoration = decoration;
    }

    @Override
    public void onChanged() {
        decoration.invalidateHeaders();
    }
}
