/*
 * Long press on a song row. Rows for active downloads return false unhandled; otherwise the
 * adapter's listener decides, and with no listener the press is consumed.
 */
package com.fenvovan.ktv.adapter;

import android.view.View;

class KtvSongLongClickListener implements View.OnLongClickListener {
  KtvSongAdapter adapter;
  int position;

  KtvSongLongClickListener(KtvSongAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public boolean onLongClick(View view) {
    if (adapter.isDownloadingItem(position)) {
      return false;
    } else if (adapter.itemClickListener != null) {
      return adapter.itemClickListener.onItemLongClick(view, position);
    } else {
      return true;
    }
  }
}
