package com.fenvovan.fragments;

class DecorationSetupRunnable implements Runnable {
    final LocalSongFragment fragment;

    DecorationSetupRunnable(LocalSongFragment listener) {
        this.fragment = listener;
    }

    @Override
    public void run() {
        b.j.a.c_2 decoration = new b.j.a.c_2(fragment.adapter);
        if (fragment.itemDecoration != null) {
            fragment.songRecyclerView.removeItemDecoration(fragment.itemDecoration);
            fragment.songRecyclerView.removeOnItemTouchListener(fragment.touchListener);
        }
        fragment.songRecyclerView.addItemDecoration(decoration);
        fragment.itemDecoration = decoration;
        b.j.a.e fieldTouchListener = new b.j.a.e(fragment.songRecyclerView, decoration);
        fragment.songRecyclerView.addOnItemTouchListener(fieldTouchListener);
        fragment.touchListener = fieldTouchListener;
        fragment.adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, decoration));
    }
}
