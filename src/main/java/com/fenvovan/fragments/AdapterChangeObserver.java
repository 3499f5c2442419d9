package com.fenvovan.fragments;

import android.support.v7.widget.RecyclerView;

class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    final b.j.a.c_2 decoration;
    final DecorationSetupRunnable owner;
    AdapterChangeObserver(DecorationSetupRunnable owner, b.j.a.c_2 decoration) {
        this.owner = owner;
        this.decoration = decoration;
    }

    @Override
    public void onChanged() {
        decoration.a();
    }
}
