package com.fenvovan.adapter;

import android.view.View;

class NearByItemClickListener implements View.OnClickListener {
    /**
     * The position is fixed when the listener is created. itemClickListener must be non-null when
     * the click arrives.
     */
    final NearByAdapter holder;
    final int position;

    NearByItemClickListener(NearByAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.itemClickListener.onItemClick(v, position);
    }
}
