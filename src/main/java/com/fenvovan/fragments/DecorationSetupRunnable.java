/*
 * Installs a new sticky-header decoration on the local song list. It first removes any decoration
 * and touch listener left from an earlier run, then attaches the new pair and records them on the
 * fragment for the next swap. Finally it registers an observer that invalidates the headers
 * whenever the adapter changes.
 */
package com.fenvovan.fragments;

import app.sticky.DecorationTouchListener;
import app.sticky.StickyHeaderItemDecoration;

class DecorationSetupRunnable implements Runnable {
    final LocalSongFragment fragment;

    DecorationSetupRunnable(LocalSongFragment listener) {
        this.fragment = listener;
    }

    @Override
    public void run() {
        StickyHeaderItemDecoration decoration = new StickyHeaderItemDecoration(fragment.adapter);
        // Removing the old pair first keeps only one decoration and one header touch listener on
        // the list, even when this task runs more than once.
        if (fragment.stickyDecoration != null) {
            fragment.songRecyclerView.removeItemDecoration(fragment.stickyDecoration);
            fragment.songRecyclerView.removeOnItemTouchListener(fragment.touchListener);
        }
        fragment.songRecyclerView.addItemDecoration(decoration);
        fragment.stickyDecoration = decoration;
        DecorationTouchListener fieldTouchListener = new DecorationTouchListener(fragment.songRecyclerView, decoration);
        fragment.songRecyclerView.addOnItemTouchListener(fieldTouchListener);
        fragment.touchListener = fieldTouchListener;
        fragment.adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, decoration));
    }
}
