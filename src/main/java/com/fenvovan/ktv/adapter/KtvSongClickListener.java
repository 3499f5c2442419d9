/*
 * Forwards a song row click, with its bound position, to the adapter's item listener only when one
 * is set.
 */
package com.fenvovan.ktv.adapter;

import android.view.View;

class KtvSongClickListener implements View.OnClickListener {
  KtvSongAdapter adapter;
  int position;

  KtvSongClickListener(KtvSongAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    if (adapter.itemClickListener != null) {
      adapter.itemClickListener.onItemClick(view, position);
    }
  }
}
