/*
 * Forwards a song row's click to the adapter's item listener and then makes that row the selected
 * one. The holder's adapter position is read at click time, not at bind time.
 */
package com.fenvovan.adapter;

import android.view.View;

class HolderClickListener implements View.OnClickListener {
    final SongListAdapter.SongViewHolder holder;

    HolderClickListener(SongListAdapter.SongViewHolder h) {
        this.holder = h;
    }
    @Override
    public void onClick(View v) {
        holder.adapter.listener.onItemClick(v, holder.getAdapterPosition());
        holder.adapter.setSelectedPosition(holder.getAdapterPosition());
    }
}
